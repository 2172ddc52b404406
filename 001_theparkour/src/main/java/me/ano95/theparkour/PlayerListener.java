/*
 * Turns admin-written signs into coloured Join and Leave signs, and a right-click on such a sign
 * runs the matching /theparkour command as the clicking player. On each move by a player who is in
 * a run, it checks the reset height, gold-block checkpoints and the diamond-block finish, using
 * Main's static maps.
 */
package me.ano95.theparkour;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerListener implements Listener {

	public PlayerListener(final Main plugin) {
	    plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Matches names case-insensitively among online players and returns null if none matches.
	 */
	public static Player getPlayer(String name) {
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}
	
	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		// Only admins get the sign rewritten; other players' signs keep the plain text and so
		// never match in onPlayerInteract.
		if(e.getLine(0).equalsIgnoreCase("[theparkour]") && e.getLine(1).equalsIgnoreCase("join")) {
			if(e.getPlayer().hasPermission("theparkour.admin")) {
				e.setLine(0, Main.prefix);
				e.setLine(1, ChatColor.GREEN + "Join");
			}
		}
		if(e.getLine(0).equalsIgnoreCase("[theparkour]") && e.getLine(1).equalsIgnoreCase("leave")) {
			if(e.getPlayer().hasPermission("theparkour.admin")) {
				e.setLine(0, Main.prefix);
				e.setLine(1, ChatColor.RED + "Leave");
			}
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if(e.getClickedBlock().getState() instanceof Sign) {
				Sign s = (Sign) e.getClickedBlock().getState();
				if(s.getLine(0).equalsIgnoreCase(Main.prefix) && s.getLine(1).equalsIgnoreCase(ChatColor.GREEN + "Join")) {
					// The third sign line is passed as the arena name, so join checks it against
					// the arena list like typed input.
					e.getPlayer().performCommand("theparkour join " + s.getLine(2));
				}
				if(s.getLine(0).equalsIgnoreCase(Main.prefix) && s.getLine(1).equalsIgnoreCase(ChatColor.RED + "Leave")) {
					e.getPlayer().performCommand("theparkour leave");
				}
			}
		}
	}
	

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		if(Main.players.containsKey(e.getPlayer().getName())) {
			// The Integer is unboxed and compared with a double; with resetlvl 40, moving to Y
			// 40.0 teleports the player back, while Y 40.1 does not.
			if(e.getTo().getY() <= Main.playerlvl.get(e.getPlayer().getName())) {
				e.getPlayer().teleport(Main.playerstart.get(e.getPlayer().getName()));
				e.getPlayer().sendMessage(Main.prefix + ChatColor.RED + "You failed! Try again.");
			}
			// Work on copies so the event's destination is not moved
			if(e.getTo().clone().subtract(0, 1, 0).getBlock().getType() == Material.GOLD_BLOCK) {
				// Each move over a gold block overwrites the respawn point with a spot 2 blocks
				// above the move's destination.
				Main.playerstart.put(e.getPlayer().getName(), e.getTo().clone().add(0, 2, 0));
			}
			if(e.getTo().clone().subtract(0, 1, 0).getBlock().getType() == Material.DIAMOND_BLOCK) {
				// The finish is broadcast to all online players, and leaving goes through the
				// command, so it needs the theparkour.user permission.
				Bukkit.broadcastMessage(Main.prefix + ChatColor.GREEN + "Player " + e.getPlayer().getName() + " finished parkour on arena " + Main.players.get(e.getPlayer().getName()) + "!");
				e.getPlayer().performCommand("theparkour leave");
			}
		}
	}
	
}
