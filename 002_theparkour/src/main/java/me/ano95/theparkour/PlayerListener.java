/*
 * Connects in-world events to the parkour state held in Main. Signs written by admins are restyled
 * into join and leave buttons. Right-clicking one runs the matching /theparkour subcommand, so
 * Main.onCommand still applies its permission checks. For players in Main.players, each move is
 * checked: falling to resetlvl returns them to their checkpoint, a gold block underfoot moves the
 * checkpoint, and a diamond block ends the run.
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

	public PlayerListener(Main plugin) {
		// Main creates this listener in onEnable, so it is registered as it is built.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Case-insensitive search of online players; returns null when no one matches.
	 */
	public static Player getPlayer(String name) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}
	
	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		// Only admins get the styled text; signs from others keep the plain text, which
		// onPlayerInteract does not match.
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
	   	if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
	   	    if (e.getClickedBlock().getState() instanceof Sign){
	   	    	Sign s = (Sign) e.getClickedBlock().getState();
	   	    	if(s.getLine(0).equalsIgnoreCase(Main.prefix) && s.getLine(1).equalsIgnoreCase(ChatColor.GREEN + "Join")) {
	   	    		e.getPlayer().performCommand("theparkour join");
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
			// With resetlvl 0, a move to Y 0.0 or below triggers the reset.
			if(e.getTo().getY() <= Main.resetlvl) {
				e.getPlayer().teleport(Main.playerstart.get(e.getPlayer().getName()));
				e.getPlayer().sendMessage(Main.prefix + ChatColor.RED + "You failed! Try again.");
			}
			// Work on copies so the event's destination is not moved
			if(e.getTo().clone().subtract(0, 1, 0).getBlock().getType() == Material.GOLD_BLOCK){
				// The checkpoint is set one block above the position moved to, and it is refreshed
				// on every move over the gold block.
				Main.playerstart.put(e.getPlayer().getName(), e.getTo().clone().add(0, 1, 0));
			}
			if(e.getTo().clone().subtract(0, 1, 0).getBlock().getType() == Material.DIAMOND_BLOCK){
				// Leave teleports the player back to where they joined before the finish is
				// announced.
				e.getPlayer().performCommand("theparkour leave");
				Bukkit.broadcastMessage(Main.prefix + ChatColor.GREEN + "Player " + e.getPlayer().getName() + " finished parkour!");
			}
			
		}
	}

}
