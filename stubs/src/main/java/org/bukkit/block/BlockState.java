// Stand-in for Bukkit's org.bukkit.block.BlockState: what Block.getState() returns; here a container with its inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class BlockState {
	private final Inventory inventory;

	BlockState(Inventory inventory) {
		this.inventory = inventory;
	}

	/**
	 * Every state has an inventory in this stub; in Bukkit only container states do.
	 */
	public Inventory getInventory() {
		return inventory;
	}
}
