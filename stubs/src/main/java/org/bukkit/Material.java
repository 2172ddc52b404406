/* Stand-in for the Bukkit API's Material: the block types the plug-ins and the stand-in server use. */
package org.bukkit;

public enum Material {
	AIR, SIGN, GOLD_BLOCK, DIAMOND_BLOCK
}
