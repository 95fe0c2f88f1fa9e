// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory: a player's 36 slots.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
	public PlayerInventory() {
		super(InventoryType.PLAYER, "container.inventory", 36);
	}
}
