/*
 * Runs a simple parkour game: it loads the reset height and the start location from the plugin
 * config when the plugin is enabled, and it writes them back when the plugin is disabled. In
 * between, it handles the /theparkour subcommands. Joining records where the player stood, gives
 * them the start as their checkpoint and teleports them there; leaving sends them back. The static
 * maps are keyed by player name and are the state PlayerListener reads and updates as players
 * move.
 */
package me.ano95.theparkour;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Names of players now in the course; the value is always "1", so only membership matters.
	 */
	public static Map<String, String> players = new HashMap<String, String>();
	/**
	 * Where each player stood when joining, read by leave to send them back.
	 */
	public static Map<String, Location> playertp = new HashMap<String, Location>();
	/**
	 * Each player's respawn point: set to start on join and moved by PlayerListener when they
	 * reach a checkpoint.
	 */
	public static Map<String, Location> playerstart = new HashMap<String, Location>();
	/**
	 * PlayerListener also writes this onto signs and matches it there, so changing it stops
	 * existing signs from working.
	 */
	public static String prefix = ChatColor.GOLD + "[TheParkour]";
	public static String ver = "INDEV 0.2";
	/**
	 * A player in the course whose Y drops to this value or lower is returned to their checkpoint.
	 */
	public static int resetlvl = 0;
	public static Location start = null;

	
	@Override
	public void onEnable() {
		
		getLogger().info("TheParkour is ready to work!");
		new PlayerListener(this);
		
		// Writes keys from the bundled default config into the saved file, so the reads below find
		// values.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		// The casts expect an integer and three doubles; a coordinate written as 10 instead of
		// 10.0 loads as an Integer and fails the Double cast.
		resetlvl = (Integer) getConfig().get("resetlvl");
		start = new Location(Bukkit.getServer().getWorld((String) getConfig().get("start.world")), (Double) getConfig().get("start.x"), (Double) getConfig().get("start.y"), (Double) getConfig().get("start.z"));

		
	}
	
	@Override
	public void onDisable() {
		
		// Saves what setlvl and setstart changed while running, so the next onEnable reloads it;
		// yaw and pitch are not stored.
		getConfig().set("resetlvl", resetlvl);
		
		getConfig().set("start.x", start.getX());
		getConfig().set("start.y", start.getY());
		getConfig().set("start.z", start.getZ());
		getConfig().set("start.world", start.getWorld().getName());
		
		saveConfig();
		
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Only players are handled; other senders get false.
		if(cmd.getName().equalsIgnoreCase("theparkour") && sender instanceof Player) {
			
			Player player = (Player) sender;
			
			if(args.length < 1) {
				player.sendMessage(prefix + "TheParkour plugin by parkourdev");
				player.sendMessage(prefix + "This server is running version " + ver);
				player.sendMessage(prefix + "Check /theparkour help");
				player.sendMessage(prefix + "If you want help.");
			}else {
				String tpcmd = args[0];
				
				if(tpcmd.equalsIgnoreCase("help")) {
					
					if(player.hasPermission("theparkour.admin")) {
						player.sendMessage(prefix + ChatColor.GRAY + "In plugin help");
						player.sendMessage(prefix + ChatColor.GRAY + "/theparkour help - Show this help");
						player.sendMessage(prefix + ChatColor.GRAY + "/theparkour setlvl <lvl> - Set the reset level (y)");
						player.sendMessage(prefix + ChatColor.GRAY + "/theparkour setstart - Set the start point");
						player.sendMessage(prefix + ChatColor.GRAY + "/theparkour join - Join the parkour");
						player.sendMessage(prefix + ChatColor.GRAY + "/theparkour leave - Leave the parkour");
					}else {
						player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
					}
					
					return true;
					
				}
				
				if(tpcmd.equalsIgnoreCase("setlvl")) {
					
					if(player.hasPermission("theparkour.admin")) {
						
						// Needs exactly one value after setlvl: "/theparkour setlvl 40" sets
						// resetlvl to 40, and a non-numeric value makes parseInt throw.
						if (args.length == 2) {
							
							resetlvl = Integer.parseInt(args[1]);
							player.sendMessage(prefix + ChatColor.GREEN + "Done.");
							
						}else {
							player.sendMessage(prefix + ChatColor.RED + "Missing argument!");
						}
						
					}else {
						player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
					}
					
					return true;
					
				}
				
				if(tpcmd.equalsIgnoreCase("setstart")) {
					
					if(player.hasPermission("theparkour.admin")) {
						
						// This replaces the reference, so players who already joined keep the old
						// start as their checkpoint.
						start = player.getLocation();
						player.sendMessage(prefix + ChatColor.GREEN + "Done.");
						
					}else {
						player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
					}
					
					return true;
					
				}
				
				if(tpcmd.equalsIgnoreCase("join")) {
					
					if(player.hasPermission("theparkour.user")) {
						
						// Blocks a second join, which would overwrite the saved return location.
						if (!players.containsKey(player.getName())) {
							
							playertp.put(player.getName(), player.getLocation());
							playerstart.put(player.getName(), start);
							players.put(player.getName(), "1");
							player.teleport(start);
							
						}else {
							player.sendMessage(prefix + ChatColor.RED + "You are already in game!");
						}
						
					}else {
						player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
					}
					
					return true;
					
				}
				
				if(tpcmd.equalsIgnoreCase("leave")) {
					
					if(player.hasPermission("theparkour.user")) {
						
						if (players.containsKey(player.getName())) {
							
							players.remove(player.getName());
							// The location is read before it is removed from playertp, because a
							// get after the remove would return null.
							player.teleport(playertp.get(player.getName()));
							playertp.remove(player.getName());
							
						}else {
							player.sendMessage(prefix + ChatColor.RED + "You are not in game!");
						}
						
					}else {
						player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
					}
					
					return true;
					
				}
				
			}
			
			// Unknown subcommands still return true, so Bukkit shows no usage text.
			return true;
			
		}
		
		return false;
		
	}
	
}
