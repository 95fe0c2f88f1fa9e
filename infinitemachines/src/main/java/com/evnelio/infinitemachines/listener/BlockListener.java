/*
 * Makes plugin-marked dispensers, droppers and hoppers act as endless containers and guards them
 * by owner. A machine is recognized by its inventory title: a dark-red type word followed by " - "
 * and the owner's name. Placement reads the same prefix and owner from the item's display name.
 * Dispense and hopper-move events put the outgoing item straight back, so the stock never drops.
 * Placement checks ownership and a per-type limit before recording the location in plugin.ch;
 * breaking checks ownership, drops a machine item and removes that record.
 */
package com.evnelio.infinitemachines.listener;

import com.evnelio.infinitemachines.InfiniteMachines;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Dropper;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class BlockListener implements Listener {

	/**
	 * Plugin instance that supplies createMachine and the ch entry store, and is used for event
	 * registration.
	 */
	private InfiniteMachines plugin;

	/**
	 * Registers itself on construction, so creating one instance is enough to receive events; a
	 * second instance would receive each event twice.
	 */
	public BlockListener(InfiniteMachines instance) {
		this.plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onBlockDispense(BlockDispenseEvent event) {
		Block block = event.getBlock();
		// Titles are matched here with contains and without the " - owner" suffix, unlike the
		// startsWith checks used when breaking and placing.
		if (block.getType() == Material.DISPENSER) {
			Dispenser dispenser = (Dispenser) block.getState();
			if (dispenser.getInventory().getName().contains(ChatColor.DARK_RED + "Dispenser")) {
				// Machine items are not put back, so a machine stored inside is not multiplied;
				// hasItemMeta comes first because isMachine reads the meta without checking for
				// it.
				if (event.getItem().hasItemMeta() && isMachine(event.getItem()))
					return;
				// Adding the dispensed item back to the same inventory keeps its stock constant;
				// written books go back as a rebuilt copy from copyBook.
				if (event.getItem().getType() == Material.WRITTEN_BOOK)
					dispenser.getInventory().addItem(copyBook(event.getItem()));
				else
					dispenser.getInventory().addItem(event.getItem());
			}
		} else if (block.getType() == Material.DROPPER) {
			Dropper dropper = (Dropper) block.getState();
			if (dropper.getInventory().getName().contains(ChatColor.DARK_RED + "Dropper")) {
				if (event.getItem().hasItemMeta() && isMachine(event.getItem()))
					return;
				if (event.getItem().getType() == Material.WRITTEN_BOOK)
					dropper.getInventory().addItem(copyBook(event.getItem()));
				else
					dropper.getInventory().addItem(event.getItem());
			}
		}
	}

	@EventHandler
	public void onInventoryMoveItem(InventoryMoveItemEvent event) {
		// The source is the inventory losing the item, so adding the item back there refills a
		// hopper that passes items on.
		Inventory hopper = event.getSource();
		if (hopper.getType() == InventoryType.HOPPER && hopper.getName().contains(ChatColor.DARK_RED + "Hopper")) {
			if (event.getItem().hasItemMeta() && isMachine(event.getItem()))
				return;
			if (event.getItem().getType() == Material.WRITTEN_BOOK)
				hopper.addItem(copyBook(event.getItem()));
			else
				hopper.addItem(event.getItem());
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Block block = event.getBlock();
		Player player = event.getPlayer();
		if (block.getType() == Material.DISPENSER) {
			Dispenser dispenser = (Dispenser) block.getState();
			// Only titled machines are handled; plain dispensers break normally.
			if (dispenser.getInventory().getName().startsWith(ChatColor.DARK_RED + "Dispenser - ")) {
				// Only the owner named in the title, or a holder of infinitemachines.bypass, may
				// break it.
				if (!dispenser.getInventory().getName().equals(ChatColor.DARK_RED + "Dispenser - " + player.getName()) && !player.hasPermission("infinitemachines.bypass")) {
					// split(" - ")[1] yields the owner: a title of dark red + "Dispenser -
					// Builder1" splits into the prefix and "Builder1".
					player.sendMessage(ChatColor.RED + "Infinite Dispenser is owned by " + ChatColor.GRAY + dispenser.getInventory().getName().split(" - ")[1]);
					event.setCancelled(true);
				} else {
					// The block is cleared and a machine item for the title's owner is dropped in
					// its place, even when a bypass holder breaks it.
					block.setType(Material.AIR);
					block.getWorld().dropItemNaturally(block.getLocation(), plugin.createMachine("dispenser", dispenser.getInventory().getName().split(" - ")[1]));
					// The record is keyed by owner, type and Location.toString(), the same key
					// that onBlockPlace passes to addEntry.
					plugin.ch.removeEntry(dispenser.getInventory().getName().split("Dispenser - ")[1], "dispenser", block.getLocation().toString());
				}
			}
		} else if (block.getType() == Material.DROPPER) {
			Dropper dropper = (Dropper) block.getState();
			if (dropper.getInventory().getName().startsWith(ChatColor.DARK_RED + "Dropper - ")) {
				if (!dropper.getInventory().getName().equals(ChatColor.DARK_RED + "Dropper - " + player.getName()) && !player.hasPermission("infinitemachines.bypass")) {
					player.sendMessage(ChatColor.RED + "Infinite Dropper is owned by " + ChatColor.GRAY + dropper.getInventory().getName().split(" - ")[1]);
					event.setCancelled(true);
				} else {
					block.setType(Material.AIR);
					block.getWorld().dropItemNaturally(block.getLocation(), plugin.createMachine("dropper", dropper.getInventory().getName().split(" - ")[1]));
					plugin.ch.removeEntry(dropper.getInventory().getName().split("Dropper - ")[1], "dropper", block.getLocation().toString());
				}
			}
		} else if (block.getType() == Material.HOPPER) {
			// Hoppers follow the same owner check, drop and record removal as the other two types.
			Hopper hopper = (Hopper) block.getState();
			if (hopper.getInventory().getName().startsWith(ChatColor.DARK_RED + "Hopper - ")) {
				if (!hopper.getInventory().getName().equals(ChatColor.DARK_RED + "Hopper - " + player.getName()) && !player.hasPermission("infinitemachines.bypass")) {
					player.sendMessage(ChatColor.RED + "Infinite Hopper is owned by " + ChatColor.GRAY + hopper.getInventory().getName().split(" - ")[1]);
					event.setCancelled(true);
				} else {
					block.setType(Material.AIR);
					block.getWorld().dropItemNaturally(block.getLocation(), plugin.createMachine("hopper", hopper.getInventory().getName().split(" - ")[1]));
					plugin.ch.removeEntry(hopper.getInventory().getName().split("Hopper - ")[1], "hopper", block.getLocation().toString());
				}
			}
		}
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		ItemStack itemstack = event.getItemInHand();
		Block block = event.getBlock();
		Player player = event.getPlayer();
		// Items without meta cannot carry a machine name and are placed normally.
		if (itemstack.hasItemMeta()) {
			if (itemstack.getType() == Material.DISPENSER) {
				if (itemstack.getItemMeta().getDisplayName().startsWith(ChatColor.DARK_RED + "Dispenser - ")) {
					// The text after "Dispenser - " must equal the placer's name exactly; no
					// bypass permission applies to placing.
					if (!itemstack.getItemMeta().getDisplayName().split("Dispenser - ")[1].equals(player.getName())) {
						player.sendMessage(ChatColor.RED + "You are not allowed to place this block.");
						event.setCancelled(true);
						return;
					}
					// Checked after ownership and before addEntry, so a refused placement records
					// nothing.
					if (plugin.ch.reachedLimit(player, "dispenser")) {

						player.sendMessage(ChatColor.RED + "Limit reached!");
						event.setCancelled(true);
						return;
					}
					plugin.ch.addEntry(player.getName(), "dispenser", block.getLocation().toString());
				}
			} else if (itemstack.getType() == Material.DROPPER) {
				if (itemstack.getItemMeta().getDisplayName().startsWith(ChatColor.DARK_RED + "Dropper - ")) {
					if (!itemstack.getItemMeta().getDisplayName().split("Dropper - ")[1].equals(player.getName())) {
						player.sendMessage(ChatColor.RED + "You are not allowed to place this block.");
						event.setCancelled(true);
						return;
					}
					if (plugin.ch.reachedLimit(player, "dropper")) {
						player.sendMessage(ChatColor.RED + "Limit reached!");
						event.setCancelled(true);
						return;
					}
					plugin.ch.addEntry(player.getName(), "dropper", block.getLocation().toString());
				}
			} else if (itemstack.getType() == Material.HOPPER) {
				if (itemstack.getItemMeta().getDisplayName().startsWith(ChatColor.DARK_RED + "Hopper - ")) {
					if (!itemstack.getItemMeta().getDisplayName().split("Hopper - ")[1].equals(player.getName())) {
						player.sendMessage(ChatColor.RED + "You are not allowed to place this block.");
						event.setCancelled(true);
						return;
					}
					if (plugin.ch.reachedLimit(player, "hopper")) {
						player.sendMessage(ChatColor.RED + "Limit reached!");
						event.setCancelled(true);
						return;
					}
					plugin.ch.addEntry(player.getName(), "hopper", block.getLocation().toString());
				}
			}
		}
	}

	/**
	 * Precondition: the item has meta, since getItemMeta is read at once.
	 */
	private boolean isMachine(ItemStack is) {
		// Items with meta but no custom name (potions, enchanted items) are never machines
		if (!is.getItemMeta().hasDisplayName())
			return false;
		// Only the three container types can be machines, whatever their name.
		if (is.getType() != Material.DISPENSER && is.getType() != Material.DROPPER && is.getType() != Material.HOPPER)
			return false;
		// Uses contains, so the colored type word anywhere in the name counts, with or without an
		// owner suffix.
		if (is.getItemMeta().getDisplayName().contains(ChatColor.DARK_RED + "Dispenser") || is.getItemMeta().getDisplayName().contains(ChatColor.DARK_RED + "Dropper") || is.getItemMeta().getDisplayName().contains(ChatColor.DARK_RED + "Hopper"))
			return true;
		else
			return false;
	}

	/**
	 * Builds a new single written book that carries over only the author, title and pages; the
	 * amount is always 1 and no other meta is copied. The input's meta must be a BookMeta, which
	 * callers ensure by passing only WRITTEN_BOOK items.
	 */
	public ItemStack copyBook(ItemStack is) {
		ItemStack bookItem = new ItemStack(Material.WRITTEN_BOOK, 1);
		BookMeta oldbook = (BookMeta) is.getItemMeta();
		BookMeta newbook = (BookMeta) bookItem.getItemMeta();
		newbook.setAuthor(oldbook.getAuthor());
		newbook.setTitle(oldbook.getTitle());
		newbook.setPages(oldbook.getPages());
		bookItem.setItemMeta(newbook);
		return bookItem;
	}
}
