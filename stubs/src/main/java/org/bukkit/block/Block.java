/* Stand-in for the Bukkit API's Block: a block's type, and a Sign state for a sign. */
package org.bukkit.block;

import org.bukkit.Material;

public class Block {

	private Material type = Material.AIR;
	private BlockState state = new BlockState();

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		state = type == Material.SIGN ? new Sign() : new BlockState();
	}

	public BlockState getState() {
		return state;
	}

}
