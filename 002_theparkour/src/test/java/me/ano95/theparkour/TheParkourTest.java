/*
 * Runs the same kind of end-to-end checks for a plug-in with one start point and one fail level
 * held at the top of config.yml, and no named arenas. Each test uses its own temporary server
 * folder. The output of console action lines is captured, and the tests assert on that text and on
 * config.yml, including what survives a stop followed by a restart.
 */
package me.ano95.theparkour;

import static org.junit.Assert.assertEquals;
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

/** Drives the plug-in as loaded by the stand-in server; each test has its own player names. */
public class TheParkourTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// A second call after stop restarts the plug-in on the same folder, which is how
		// persistence is tested.
		server = new Server(tmp.getRoot(), new File("target/classes").toURI().toURL(), new PrintStream(buf, true));
	}

	private String run(String... lines) throws Exception {
		// Returns only the output of this batch of lines.
		buf.reset();
		for(String line : lines) {
			server.line(line);
		}
		return buf.toString();
	}

	private Path config() {
		return tmp.getRoot().toPath().resolve("plugins/TheParkour/config.yml");
	}

	@Test
	public void enableWritesDefaultsAndReadsStart() throws Exception {
		// The defaults on enable are fail level 0 and a start at world 0 64 0.
		assertEquals("resetlvl: 0\nstart:\n  world: world\n  x: 0.0\n  y: 64.0\n  z: 0.0\n", Files.readString(config()));
		run("stop");
		// Written while stopped, so the next enable must read this start of 2.5 90 2.5.
		Files.writeString(config(), "resetlvl: 0\nstart: {world: world, x: 2.5, y: 90.0, z: 2.5}\n");
		start();
		assertTrue(run("login e1", "e1 /theparkour join").contains("e1 teleported to world 2.5 90.0 2.5"));
	}

	@Test
	public void setlvlAndSetstartAreSavedOnDisableAndKept() throws Exception {
		assertTrue(run("login s1 op", "s1 /theparkour setlvl").contains("Missing argument!"));
		run("s1 /theparkour setlvl 40", "move s1 5 80 5", "s1 /theparkour setstart", "stop");
		String yml = Files.readString(config());
		// The values set by the op are on disk after stop, which calls onDisable.
		assertTrue(yml, yml.contains("resetlvl: 40") && yml.contains("x: 5.0\n  y: 80.0\n  z: 5.0"));
		start();
		String out = run("login s2", "s2 /theparkour join", "move s2 0 40 0");
		// Moving to y 40, the saved level, fails a non-op player after the restart.
		assertTrue(out, out.contains("s2 teleported to world 5.0 80.0 5.0") && out.contains("You failed! Try again."));
	}

	@Test
	public void versionAndHelp() throws Exception {
		assertTrue(run("login v1", "v1 /theparkour").contains("This server is running version INDEV 0.2"));
		assertTrue(run("v1 /theparkour help").contains("You don't have permission to do that!"));
		assertTrue(run("login v2 op", "v2 /theparkour help").contains("/theparkour join - Join the parkour"));
	}

	@Test
	public void joinAndLeave() throws Exception {
		// Moving to 9 64 9 first makes the return point on leave differ from the default start at
		// 0 64 0.
		String out = run("login j1", "move j1 9 64 9", "j1 /theparkour join", "j1 /theparkour join");
		assertTrue(out, out.contains("j1 teleported to world 0.0 64.0 0.0") && out.contains("You are already in game!"));
		out = run("j1 /theparkour leave", "j1 /theparkour leave");
		assertTrue(out, out.contains("j1 teleported to world 9.0 64.0 9.0") && out.contains("You are not in game!"));
	}

	@Test
	public void consoleGetsUsage() throws Exception {
		assertTrue(run("/theparkour").contains("[Console] Usage: /theparkour"));
	}

	@Test
	public void signs() throws Exception {
		String out = run("login g1 op", "move g1 9 64 9", "sign g1 5 64 5 [theparkour]|join||", "sign g1 7 64 7 [theparkour]|leave||");
		// A join sign without an arena name keeps its third line empty, and a leave sign gets a
		// red Leave.
		assertTrue(out, out.contains("Sign: " + Main.prefix + "|\u00a7aJoin||") && out.contains("Sign: " + Main.prefix + "|\u00a7cLeave||"));
		assertTrue(run("click g1 5 64 5").contains("g1 teleported to world 0.0 64.0 0.0"));
		assertTrue(run("click g1 7 64 7").contains("g1 teleported to world 9.0 64.0 9.0"));
	}

	@Test
	public void movesInGame() throws Exception {
		String out = run("login m1", "move m1 9 64 9", "m1 /theparkour join", "move m1 3 0 3");
		// With level 0, dropping to y 0 already counts as a failure.
		assertTrue(out, out.endsWith("m1 teleported to world 0.0 64.0 0.0\n[m1] " + Main.prefix + "\u00a7cYou failed! Try again.\n"));
		// Falling after the gold block returns m1 to 20 71 20, one block lower than in the arena
		// version.
		assertTrue(run("block 20 69 20 GOLD_BLOCK", "move m1 20 70 20", "move m1 20 -5 20").contains("m1 teleported to world 20.0 71.0 20.0"));
		out = run("block 30 69 30 DIAMOND_BLOCK", "move m1 30 70 30");
		// The finish message names no arena, and m1 goes back to 9 64 9.
		assertTrue(out, out.contains("m1 teleported to world 9.0 64.0 9.0") && out.contains("[Console] " + Main.prefix + "\u00a7aPlayer m1 finished parkour!"));
	}

	@Test
	public void getPlayerIgnoresCase() throws Exception {
		run("login Pat");
		assertEquals("Pat", PlayerListener.getPlayer("pAT").getName());
		assertNull(PlayerListener.getPlayer("nobody"));
	}

}
