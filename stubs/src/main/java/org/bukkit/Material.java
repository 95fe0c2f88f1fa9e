// Stand-in for Bukkit's org.bukkit.Material: the block and item types the plug-in and its runs use.
package org.bukkit;

public enum Material {
	AIR, DISPENSER, DROPPER, HOPPER, WRITTEN_BOOK, ARROW
}
