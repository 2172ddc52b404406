/* Stand-in for the Bukkit API's Player: an online player of the stand-in Server, which prints its messages and teleports. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerMoveEvent;

public class Player implements CommandSender {

	private final String name;
	private final boolean op;
	private Location location;

	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location.clone();
	}

	public void teleport(Location to) {
		location = to.clone();
		Bukkit.getServer().out.println(name + " teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return Bukkit.getServer().hasPermission(op, permission);
	}

	/** Runs the command line, without its "/", as if the player typed it. */
	public boolean performCommand(String command) {
		return Bukkit.getServer().dispatch(this, command);
	}

	/** Fires the move; the player ends at to unless a listener teleported the player meanwhile. */
	public void move(Location to) throws Exception {
		Location at = location;
		Bukkit.getServer().getPluginManager().callEvent(new PlayerMoveEvent(this, to));
		if(location == at) {
			location = to;
		}
	}

}
