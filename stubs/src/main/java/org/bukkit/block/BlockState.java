/* Stand-in for the Bukkit API's BlockState: what a block holds beside its type. */
package org.bukkit.block;

public class BlockState {
}
