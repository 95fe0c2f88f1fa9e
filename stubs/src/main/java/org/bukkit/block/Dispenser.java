// Stand-in for Bukkit's org.bukkit.block.Dispenser: the state of a placed dispenser, with its inventory.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class Dispenser extends BlockState {
	Dispenser(String name) {
		super(new Inventory(InventoryType.DISPENSER, name == null ? "container.dispenser" : name, 9));
	}
}
