/*
 * Stand-in, not the real server: the Bukkit API's Server, and a plain host that loads one plug-in jar
 * as a server does (plugin.yml, its main class, onEnable and onDisable), holds one world named
 * "world" and the online players, runs commands, fires events and reads console actions (README).
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public final File dir;
	public final URLClassLoader loader;
	public final String name;
	public final PrintStream out;
	final Map<String, Player> players = new LinkedHashMap<String, Player>();
	final CommandSender console;
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Map<String, Object>> commands, permissions;
	private final JavaPlugin plugin;

	/** Loads the plug-in at jar (a jar or a folder of classes) and enables it; dir is where the server runs. */
	@SuppressWarnings("unchecked")
	public Server(File dir, URL jar, PrintStream out) throws Exception {
		this.dir = dir;
		this.out = out;
		console = message -> out.println("[Console] " + message);
		Bukkit.server = this;
		loader = new URLClassLoader(new URL[] { jar }, Server.class.getClassLoader());
		Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
		name = (String) yml.get("name");
		commands = (Map<String, Map<String, Object>>) yml.get("commands");
		permissions = (Map<String, Map<String, Object>>) yml.get("permissions");
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** By the permission's plugin.yml default; an undeclared one is held by ops only. */
	public boolean hasPermission(boolean op, String permission) {
		Map<String, Object> p = permissions.get(permission);
		String given = p == null ? "op" : String.valueOf(p.get("default"));
		return given.equals("true") || given.equals(op ? "op" : "not op");
	}

	/** Runs a command line, without its "/", for the sender. */
	public boolean dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Map<String, Object> command = commands.get(words[0]);
		if(command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		try {
			if(!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
			}
		} catch(RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
		return true;
	}

	/** Carries out one console action. */
	public void line(String line) throws Exception {
		String[] w = line.split(" ", 6);
		if(line.startsWith("/")) {
			dispatch(console, line.substring(1));
		} else if(w.length > 1 && w[1].startsWith("/")) {
			players.get(w[0]).performCommand(line.substring(w[0].length() + 2));
		} else if(w[0].equals("login")) {
			players.put(w[1], new Player(w[1], w.length > 2 && w[2].equals("op"), new Location(world, 0, 64, 0)));
		} else if(w[0].equals("move")) {
			players.get(w[1]).move(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
		} else if(w[0].equals("block")) {
			block(w[1], w[2], w[3]).setType(Material.valueOf(w[4]));
		} else if(w[0].equals("sign")) {
			Block block = block(w[2], w[3], w[4]);
			block.setType(Material.SIGN);
			Sign sign = (Sign) block.getState();
			String[] lines = Arrays.copyOf((w[5] + "|||").split("\\|", -1), 4);
			pluginManager.callEvent(new SignChangeEvent(players.get(w[1]), lines));
			for(int i = 0; i < 4; i++) {
				sign.setLine(i, lines[i]);
			}
			out.println("Sign: " + String.join("|", lines));
		} else if(w[0].equals("click")) {
			pluginManager.callEvent(new PlayerInteractEvent(players.get(w[1]), Action.RIGHT_CLICK_BLOCK, block(w[2], w[3], w[4])));
		} else if(w[0].equals("stop")) {
			plugin.onDisable();
		} else {
			out.println("Unknown action.");
		}
	}

	private Block block(String x, String y, String z) {
		return world.getBlockAt(Integer.parseInt(x), Integer.parseInt(y), Integer.parseInt(z));
	}

	/** Starts the plug-in jar named first and reads console actions, one a line, until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new File(args[0]).toURI().toURL(), new PrintStream(System.out, true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
			try {
				server.line(line == null ? "stop" : line);
			} catch(Exception e) {
				e.printStackTrace();
			}
		} while(line != null && !line.equals("stop"));
	}

}
