package me.ano95.theparkour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the plug-in as loaded by the stand-in server; each test has its own player and arena names. */
public class TheParkourTest {

	/**
	 * Root folder of the server, so the plug-in's config lands under a per-test temporary path.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Receives every line the server prints: console messages, player messages and teleport
	 * notices.
	 */
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// Builds a new server, which loads plugin.yml, creates the main class and calls onEnable;
		// calling it again after stop simulates a restart on the same folder.
		server = new Server(tmp.getRoot(), new File("target/classes").toURI().toURL(), new PrintStream(buf, true));
	}

	private String run(String... lines) throws Exception {
		// Clearing first means the returned text holds only the output of these lines, not of
		// earlier setup.
		buf.reset();
		for(String line : lines) {
			server.line(line);
		}
		return buf.toString();
	}

	private Path config() {
		return tmp.getRoot().toPath().resolve("plugins/TheParkour/config.yml");
	}

	/** Op NAME makes arena NAME with its start at 10 70 10 and level 50, then stands at 0 64 0. */
	private void arena(String name) throws Exception {
		// The player is an op so create, setstart and setlvl pass their permission checks. The
		// move to 10 70 10 fixes where setstart records the start, and the final move to 0 64 0 is
		// where leave later sends the player back.
		run("login " + name + " op", name + " /theparkour create " + name, "move " + name + " 10 70 10",
				name + " /theparkour setstart " + name, name + " /theparkour setlvl " + name + " 50", "move " + name + " 0 64 0");
	}

	@Test
	public void enableWritesDefaultsAndArenasSurviveRestart() throws Exception {
		// Before any command, onEnable has already written the default config with an empty arena
		// list.
		assertEquals("arenas: []\n", Files.readString(config()));
		arena("r1");
		run("stop");
		start();
		// After restarting, a non-op r1 can still join, so the arena was read back from disk by
		// the new plug-in instance.
		assertTrue(run("login r1", "r1 /theparkour join r1").contains("r1 teleported to world 10.0 70.0 10.0"));
	}

	@Test
	public void versionAndHelp() throws Exception {
		assertTrue(run("login v1", "v1 /theparkour").contains("This server is running version 1.2"));
		assertTrue(run("v1 /theparkour help").contains("You don't have permission to do that!"));
		assertTrue(run("login v2 op", "v2 /theparkour help").contains("/theparkour join <arena> - Join the parkour"));
	}

	@Test
	public void createSetlvlAndSetstartWriteConfig() throws Exception {
		arena("c1");
		String yml = Files.readString(config());
		// The start sits two levels deep (four spaces), under the arena's own section.
		assertTrue(yml, yml.contains("- c1\n") && yml.contains("resetlvl: 50") && yml.contains("x: 10.0\n    y: 70.0\n    z: 10.0\n    world: world"));
		assertTrue(run("c1 /theparkour create").contains("Missing argument!"));
		assertTrue(run("c1 /theparkour setlvl c1").contains("Missing argument!"));
		assertTrue(run("c1 /theparkour setstart").contains("Missing argument!"));
	}

	@Test
	public void joinAndLeave() throws Exception {
		arena("j1");
		// Without a name, with an unknown name, then a first and a second join, in that order.
		String out = run("j1 /theparkour join", "j1 /theparkour join nope", "j1 /theparkour join j1", "j1 /theparkour join j1");
		assertTrue(out, out.contains("Please specify arena name.") && out.contains("I can't find that arena.")
				&& out.contains("j1 teleported to world 10.0 70.0 10.0") && out.contains("You are already in game!"));
		out = run("j1 /theparkour leave", "j1 /theparkour leave");
		// The first leave returns j1 to 0 64 0, where j1 stood before joining, and the second
		// finds j1 no longer in game.
		assertTrue(out, out.contains("j1 teleported to world 0.0 64.0 0.0") && out.contains("You are not in game!"));
	}

	@Test
	public void reloadReadsArenasFromDisk() throws Exception {
		run("login d1 op");
		// The file is changed while the server runs, so the join right after still misses d1 until
		// reload rereads the file.
		Files.writeString(config(), "arenas: [d1]\narenasdata: {d1: {x: 1.5, y: 80.0, z: 1.5, world: world, resetlvl: 5}}\n");
		assertTrue(run("d1 /theparkour join d1").contains("I can't find that arena."));
		assertTrue(run("d1 /theparkour reload", "d1 /theparkour join d1").contains("d1 teleported to world 1.5 80.0 1.5"));
	}

	@Test
	public void consoleGetsUsage() throws Exception {
		assertTrue(run("/theparkour").contains("[Console] Usage: /theparkour"));
	}

	@Test
	public void signs() throws Exception {
		arena("g1");
		// Sign lines are written as four fields joined by "|". A join sign placed by an op gets
		// the prefix and a green Join, and its arena name is kept.
		assertTrue(run("sign g1 5 64 5 [theparkour]|join|g1|").contains("Sign: " + Main.prefix + "|\u00a7aJoin|g1|"));
		// A non-op's sign keeps its lines unchanged.
		assertTrue(run("login g2", "sign g2 6 64 6 [theparkour]|join|g1|").contains("Sign: [theparkour]|join|g1|"));
		run("sign g1 7 64 7 [theparkour]|leave||");
		assertTrue(run("click g1 5 64 5").contains("g1 teleported to world 10.0 70.0 10.0"));
		assertTrue(run("click g1 7 64 7").contains("g1 teleported to world 0.0 64.0 0.0"));
	}

	@Test
	public void movesInGame() throws Exception {
		arena("m1");
		// Falling before joining gives no failure, so the level check applies only in game.
		assertFalse(run("move m1 0 10 0").contains("You failed!"));
		String out = run("m1 /theparkour join m1", "move m1 3 50 3");
		// Reaching y 50, the arena's level, sends m1 to the start first, then prints the failure
		// message.
		assertTrue(out, out.endsWith("m1 teleported to world 10.0 70.0 10.0\n[m1] " + Main.prefix + "\u00a7cYou failed! Try again.\n"));
		// After standing on gold, falling to y 30 puts m1 at 20 72 20 and not at the arena start.
		assertTrue(run("block 20 69 20 GOLD_BLOCK", "move m1 20 70 20", "move m1 20 30 20").contains("m1 teleported to world 20.0 72.0 20.0"));
		out = run("block 30 69 30 DIAMOND_BLOCK", "move m1 30 70 30");
		// Finishing is announced on the console and returns m1 to 0 10 0, the last place m1 stood
		// before joining.
		assertTrue(out, out.contains("[Console] " + Main.prefix + "\u00a7aPlayer m1 finished parkour on arena m1!")
				&& out.contains("m1 teleported to world 0.0 10.0 0.0"));
	}

	@Test
	public void getPlayerIgnoresCase() throws Exception {
		run("login Pat");
		assertEquals("Pat", PlayerListener.getPlayer("pAT").getName());
		assertNull(PlayerListener.getPlayer("nobody"));
	}

}
