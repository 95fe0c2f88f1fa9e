// Stand-in for Bukkit's org.bukkit.block.Hopper: the state of a placed hopper, with its inventory.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class Hopper extends BlockState {
	Hopper(String name) {
		super(new Inventory(InventoryType.HOPPER, name == null ? "container.hopper" : name, 5));
	}
}
