/* Stand-in for the Bukkit API's Action: the one the stand-in server fires. */
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
