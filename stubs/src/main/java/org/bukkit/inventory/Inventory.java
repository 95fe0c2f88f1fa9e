// Stand-in for Bukkit's org.bukkit.inventory.Inventory: named, typed slots; items without meta stack up to 64.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
	private final InventoryType type;
	private final String name;
	private final ItemStack[] contents;

	public Inventory(InventoryType type, String name, int size) {
		this.type = type;
		this.name = name;
		this.contents = new ItemStack[size];
	}

	public String getName() {
		return name;
	}

	public InventoryType getType() {
		return type;
	}

	public ItemStack[] getContents() {
		return contents;
	}

	public int firstEmpty() {
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] == null) {
				return i;
			}
		}
		return -1;
	}

	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (ItemStack slot : contents) {
				if (slot != null && slot.getType() == item.getType() && !slot.hasItemMeta() && !item.hasItemMeta()) {
					int moved = Math.min(left, 64 - slot.getAmount());
					slot.setAmount(slot.getAmount() + moved);
					left -= moved;
				}
			}
			int free;
			if (left > 0 && (free = firstEmpty()) != -1) {
				contents[free] = item.clone();
				contents[free].setAmount(left);
			}
		}
	}

	/** Stand-in only: takes one item out of the first slot that holds any, as a dispenser or hopper does. */
	public ItemStack takeOne() {
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] != null) {
				ItemStack one = contents[i].clone();
				one.setAmount(1);
				contents[i].setAmount(contents[i].getAmount() - 1);
				if (contents[i].getAmount() == 0) {
					contents[i] = null;
				}
				return one;
			}
		}
		return null;
	}
}
