// Stand-in for Bukkit's org.bukkit.block.Dropper: the state of a placed dropper, with its inventory.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class Dropper extends BlockState {
	Dropper(String name) {
		super(new Inventory(InventoryType.DROPPER, name == null ? "container.dropper" : name, 9));
	}
}
