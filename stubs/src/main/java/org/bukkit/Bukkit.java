/* Stand-in for the Bukkit API's Bukkit class: static access to the one running stand-in Server. */
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Player[] getOnlinePlayers() {
		return server.players.values().toArray(new Player[0]);
	}

	/** Every online player and the console get the message. */
	public static void broadcastMessage(String message) {
		for(Player p : getOnlinePlayers()) {
			p.sendMessage(message);
		}
		server.console.sendMessage(message);
	}

}
