// Stand-in for Bukkit's org.bukkit.block.Block: a type at a location, with the state of a dispenser, dropper or hopper.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final Location location;
	private Material type = Material.AIR;
	private BlockState state;

	public Block(Location location) {
		this.location = location;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		setType(type, null);
	}

	/** Stand-in only: a container placed from an item takes the item's display name as its inventory's name. */
	public void setType(Material type, String name) {
		this.type = type;
		state = type == Material.DISPENSER ? new Dispenser(name) : type == Material.DROPPER ? new Dropper(name)
				: type == Material.HOPPER ? new Hopper(name) : null;
	}

	public BlockState getState() {
		return state;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}
}
