// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: a type, an amount and a copied ItemMeta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private final Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public ItemMeta getItemMeta() {
		if (meta != null) {
			return meta.clone();
		}
		// Here only a written book gets BookMeta and air gets an ItemMeta; Bukkit returns null for
		// air.
		return type == Material.WRITTEN_BOOK ? new BookMeta() : new ItemMeta();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta == null || meta.isEmpty() ? null : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount);
		copy.meta = meta;
		return copy;
	}

	@Override
	public String toString() {
		return amount + " x " + type + (meta != null && meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "");
	}
}
