// Stand-in for Bukkit's org.bukkit.World: its blocks by location, and the items dropped at each location.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final Map<Location, Block> blocks = new HashMap<>();
	private final Map<Location, List<ItemStack>> dropped = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(Location location) {
		return blocks.computeIfAbsent(location, l -> new Block(l));
	}

	public void dropItemNaturally(Location location, ItemStack item) {
		dropped.computeIfAbsent(location, l -> new ArrayList<>()).add(item);
	}

	/** Stand-in only: the items lying at a location. */
	public List<ItemStack> getDroppedItems(Location location) {
		return dropped.getOrDefault(location, new ArrayList<>());
	}
}
