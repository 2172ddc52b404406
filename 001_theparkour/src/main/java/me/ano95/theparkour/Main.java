/*
 * Runs a Bukkit plugin that handles the /theparkour command and keeps each player's parkour run in
 * static maps keyed by player name, which PlayerListener reads on every move. Admin subcommands
 * write arena names to the "arenas" list and per-arena data under "arenasdata.<arena>". The join
 * subcommand reads that data back to build a run: the return location, the respawn point, the
 * reset height and the arena name. The leave subcommand sends the player back to where they
 * joined. Arena data has to be set with setstart and setlvl before anyone joins that arena.
 */
package me.ano95.theparkour;

import java.util.ArrayList;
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
	 * Maps a player name to the arena they are running; a key here is what join, leave and the
	 * move listener treat as being in a run.
	 */
	public static Map<String, String> players = new HashMap<String, String>();
	/**
	 * Holds the location each player stood at when they joined, so that leave can send them back
	 * there.
	 */
	public static Map<String, Location> playertp = new HashMap<String, Location>();
	/**
	 * Holds the respawn point used after a fall; it starts as the arena start and the listener
	 * moves it forward at gold-block checkpoints.
	 */
	public static Map<String, Location> playerstart = new HashMap<String, Location>();
	/**
	 * Holds the reset height per player, copied from the arena's resetlvl when they join; a move
	 * to this Y or lower counts as a fall.
	 */
	public static Map<String, Integer> playerlvl = new HashMap<String, Integer>();
	/**
	 * Join only accepts names found in this list, which is loaded from the "arenas" config key.
	 */
	public static ArrayList<String> arenas = new ArrayList<String>();
	
	/**
	 * The sign listener compares sign text against this value, so changing it stops signs made
	 * with the old prefix from matching.
	 */
	public static String prefix = ChatColor.GOLD + "[TheParkour]";
	public static String ver = "1.2";
	public static int resetlvl = 0;
	public static Location start = null;
	
	@Override
	public void onEnable() {
		getLogger().info("TheParkour is ready to work!");
		// Constructing the listener registers it for events with this plugin.
		new PlayerListener(this);
		// Copies default values into the config and saves it before the arena list is read from
		// it.
		getConfig().options().copyDefaults(true);
		saveConfig();
		arenas = (ArrayList<String>) getConfig().getStringList("arenas");
	}

	@Override
	public void onDisable() {
		saveConfig();
	}
	
	/**
	 * Returns false only for non-player senders, which makes Bukkit show the usage text; any
	 * player input returns true, including an unknown subcommand.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("theparkour")) {
			if(sender instanceof Player) {
				Player player = (Player) sender;
				if(args.length < 1) {
					player.sendMessage(prefix + "TheParkour plugin by parkourmaker");
					player.sendMessage(prefix + "This server is running version " + ver );
					player.sendMessage(prefix + "Check /theparkour help");
					player.sendMessage(prefix + "If you want help.");
				} else {
					String tpcmd = args[0];
					if(tpcmd.equalsIgnoreCase("help")) {
						if(player.hasPermission("theparkour.admin")) {
		        			player.sendMessage(prefix + ChatColor.GRAY + "In plugin help");
		        			player.sendMessage(prefix + ChatColor.GRAY + "/theparkour help - Show this help");
		        			player.sendMessage(prefix + ChatColor.GRAY + "/theparkour setlvl <arena> <lvl> - Set the reset level (y)");
		        			player.sendMessage(prefix + ChatColor.GRAY + "/theparkour setstart <arens> - Set the start point");
		        			player.sendMessage(prefix + ChatColor.GRAY + "/theparkour join <arena> - Join the parkour");
		        			player.sendMessage(prefix + ChatColor.GRAY + "/theparkour leave - Leave the parkour");
		        			player.sendMessage(prefix + ChatColor.GRAY + "/theparkour reload - Reload config");
		    			} else {
		    				player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
		    			}
						return true;
					}
					
					if(tpcmd.equalsIgnoreCase("reload")) {
						if(player.hasPermission("theparkour.admin")) {
							reloadConfig();
							// The in-memory arena list is separate from the config, so it has to
							// be read again after a reload.
							arenas = (ArrayList<String>) getConfig().getStringList("arenas");
		    				player.sendMessage(prefix + ChatColor.GREEN + "Done.");
		    			} else {
		    				player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
		    			}
						return true;
					}
					
					if(tpcmd.equalsIgnoreCase("create")) {
						if(player.hasPermission("theparkour.admin")) {
							if(args.length == 2) {
								arenas.add(args[1]);
								// The whole list is written back under "arenas" and saved at once,
								// so the new arena survives a restart.
								getConfig().set("arenas", arenas);
								saveConfig();
				    			player.sendMessage(prefix + ChatColor.GREEN + "Done.");
							} else {
			    				player.sendMessage(prefix + ChatColor.RED + "Missing argument!");
							}
		    			} else {
		    				player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
		    			}
						return true;
					}
					
					if(tpcmd.equalsIgnoreCase("setlvl")) {
						if(player.hasPermission("theparkour.admin")) {
							if(args.length == 3) {
								// Integer.parseInt throws NumberFormatException on a non-numeric
								// level; for example "setlvl lobby 40" stores 40 at
								// arenasdata.lobby.resetlvl.
								getConfig().set("arenasdata." + args[1] + ".resetlvl", Integer.parseInt(args[2]));
								saveConfig();
				    			player.sendMessage(prefix + ChatColor.GREEN + "Done. Please reload config as soon as you are done.");
							} else {
			    				player.sendMessage(prefix + ChatColor.RED + "Missing argument!");
							}
		    			} else {
		    				player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
		    			}
						return true;
					}
					
					if(tpcmd.equalsIgnoreCase("setstart")) {
						if(player.hasPermission("theparkour.admin")) {
							if(args.length == 2) {
								Location tmp = player.getLocation();
								// Only x, y, z and the world name are stored; yaw and pitch are
								// not, so join builds the start with yaw and pitch 0.
								getConfig().set("arenasdata." + args[1] + ".x", tmp.getX());
								getConfig().set("arenasdata." + args[1] + ".y", tmp.getY());
								getConfig().set("arenasdata." + args[1] + ".z", tmp.getZ());
								getConfig().set("arenasdata." + args[1] + ".world", tmp.getWorld().getName());
								saveConfig();
				    			player.sendMessage(prefix + ChatColor.GREEN + "Done. Please reload config as soon as you are done.");
							} else {
			    				player.sendMessage(prefix + ChatColor.RED + "Missing argument!");
							}
		    			} else {
		    				player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
		    			}
						return true;
					}
					
					if(tpcmd.equalsIgnoreCase("join")) {
						if(player.hasPermission("theparkour.user")) {
							if(args.length != 2) {
			        			player.sendMessage(prefix + ChatColor.RED + "Please specify arena name.");
			        		} else {
			        			if(arenas.contains(args[1])) {
			        				if(!players.containsKey(player.getName())) {
			        					// If setstart or setlvl was never run for this arena, get
			        					// returns null and unboxing it in these casts throws
			        					// NullPointerException.
			        					Location start = new Location(Bukkit.getServer().getWorld((String) getConfig().get("arenasdata." + args[1] + ".world")), (double) getConfig().get("arenasdata." + args[1] + ".x"), (double) getConfig().get("arenasdata." + args[1] + ".y"), (double) getConfig().get("arenasdata." + args[1] + ".z"));
			        					// The return location is saved before the teleport, while
			        					// it still holds where the player stood.
			        					playertp.put(player.getName(), player.getLocation());
			        					playerstart.put(player.getName(), start);
			        					playerlvl.put(player.getName(), (int) getConfig().get("arenasdata." + args[1] + ".resetlvl"));
			        					players.put(player.getName(), args[1]);
			        					player.teleport(start);
			        				} else {
			        					player.sendMessage(prefix + ChatColor.RED + "You are already in game!");
			        				}
			        			} else {
			        				player.sendMessage(prefix + ChatColor.RED + "I can't find that arena.");
			        			}
			        		}
		    			} else {
		    				player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
		    			}
						return true;
					}
					
					if(tpcmd.equalsIgnoreCase("leave")) {
						if(player.hasPermission("theparkour.user")) {
		        			if(players.containsKey(player.getName())) {
		        				// Only the players and playertp entries are removed; the
		        				// playerstart and playerlvl entries stay until a later join
		        				// overwrites them.
		        				players.remove(player.getName());
		        				player.teleport(playertp.get(player.getName()));
		        				playertp.remove(player.getName());
		        			} else {
		        				player.sendMessage(prefix + ChatColor.RED + "You are not in game!");
		        			}
		    			} else {
		    				player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
		    			}
						return true;
					}
				}
				// An unrecognised subcommand reaches this point and gets no message.
				return true;
			} else {
			    return false; 
			}
		}
		return false; 
	}
	
}
