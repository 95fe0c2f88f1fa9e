/*
 * Gives machines their behaviour through four event handlers, which the constructor registers. A
 * machine is known only by name text: the block inventory name, or the held item's display name,
 * carrying the dark-red "Infinite <Type> - <owner>" form that createMachine builds. Dispense and
 * hopper-move events add the outgoing item back to the source inventory, so its contents do not
 * run down. Placing checks owner and limit and then records the location through plugin.ch.
 * Breaking lets only the owner or a bypass holder remove the block, drops a fresh owner-named item
 * and removes that record.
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
import org.bukkit.inventory.meta.ItemMeta;

public class BlockListener implements Listener {

	private InfiniteMachines plugin;

	public BlockListener(InfiniteMachines instance) {
		plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * A copy of the dispensed stack is added back to the block's own inventory. The test uses
	 * contains, so any inventory name that includes the dark-red type text counts as infinite.
	 */
	@EventHandler
	public void onBlockDispense(BlockDispenseEvent event) {
		Block block = event.getBlock();
		
		if (block.getType() == Material.DISPENSER) {
			Dispenser dispenser = (Dispenser) block.getState();
			if (dispenser.getInventory().getName()
					.contains(ChatColor.DARK_RED + "Infinite Dispenser")) {
				dispenser.getInventory().addItem(event.getItem());
			}
		} else if (block.getType() == Material.DROPPER) {
			Dropper dropper = (Dropper) block.getState();
			if (dropper.getInventory().getName()
					.contains(ChatColor.DARK_RED + "Infinite Dropper")) {
				dropper.getInventory().addItem(event.getItem());
			}
		}
	}

	/**
	 * Only the source inventory is checked, so an Infinite Hopper pushing items keeps its count,
	 * while inventories feeding into it lose items normally.
	 */
	@EventHandler
	public void onInventoryMoveItem(InventoryMoveItemEvent event) {
		Inventory inv = event.getSource();

		if (inv.getType() == InventoryType.HOPPER) {
			if (inv.getName().contains(ChatColor.DARK_RED + "Infinite Hopper")) {
				inv.addItem(event.getItem());
			}
		}
	}
	
	/**
	 * The owner is the text after " - " in the inventory name: breaking "Infinite Dropper - p1"
	 * drops a new machine for p1 and removes p1's entry, even when a bypass holder breaks it.
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Block block = event.getBlock();
		Player player = event.getPlayer();

		if (block.getType() == Material.DISPENSER) {
			Dispenser dispenser = (Dispenser) block.getState();

			if (dispenser.getInventory()
					.getName()
					.startsWith(ChatColor.DARK_RED + "Infinite Dispenser - ")) {
				if (dispenser.getInventory().getName()
						.equals(ChatColor.DARK_RED + "Infinite Dispenser - " + player.getName())
						|| player.hasPermission("infinitemachines.bypass")) {
					// Turning the block to air first means the normal break drops nothing, so only
					// the rebuilt owner-named item drops and the machine's name is kept.
					block.setType(Material.AIR);
					block.getWorld().dropItemNaturally(
							block.getLocation(),
							plugin.createMachine("dispenser", dispenser.getInventory().getName().split(" - ")[1]));
					// The location string must match the one addEntry stored at placement, since
					// both come from Location.toString() on the same block.
					plugin.ch.removeEntry(dispenser.getInventory().getName().split("Infinite Dispenser - ")[1], "dispenser",
							block.getLocation().toString());
				} else {
					// A non-owner without infinitemachines.bypass is told the owner's name, and
					// cancelling keeps the block and its record in place.
					player.sendMessage(ChatColor.RED + "Infinite Dispenser is owned by " + ChatColor.GRAY + dispenser.getInventory().getName().split(" - ")[1]);
					event.setCancelled(true);
				}
			}
		} else if (block.getType() == Material.DROPPER) {
			Dropper dropper = (Dropper) block.getState();

			if (dropper.getInventory()
					.getName()
					.startsWith(ChatColor.DARK_RED + "Infinite Dropper - ")) {
				if (dropper.getInventory().getName()
						.equals(ChatColor.DARK_RED + "Infinite Dropper - " + player.getName())
						|| player.hasPermission("infinitemachines.bypass")) {
					block.setType(Material.AIR);
					block.getWorld().dropItemNaturally(
							block.getLocation(),
							plugin.createMachine("dropper", dropper.getInventory().getName().split(" - ")[1]));
					plugin.ch.removeEntry(dropper.getInventory().getName().split("Infinite Dropper - ")[1], "dropper",
							block.getLocation().toString());
				} else {
					player.sendMessage(ChatColor.RED + "Infinite Dropper is owned by " + ChatColor.GRAY + dropper.getInventory().getName().split(" - ")[1]);
					event.setCancelled(true);
				}
			}
		} else if (block.getType() == Material.HOPPER) {
			Hopper hopper = (Hopper) block.getState();

			if (hopper.getInventory()
					.getName()
					.startsWith(ChatColor.DARK_RED + "Infinite Hopper - ")) {
				if (hopper.getInventory().getName()
						.equals(ChatColor.DARK_RED + "Infinite Hopper - " + player.getName())
						|| player.hasPermission("infinitemachines.bypass")) {
					block.setType(Material.AIR);
					block.getWorld().dropItemNaturally(
							block.getLocation(),
							plugin.createMachine("hopper", hopper.getInventory().getName().split(" - ")[1]));
					plugin.ch.removeEntry(hopper.getInventory().getName().split("Infinite Hopper - ")[1], "hopper",
							block.getLocation().toString());
				} else {
					player.sendMessage(ChatColor.RED + "Infinite Hopper is owned by " + ChatColor.GRAY + hopper.getInventory().getName().split(" - ")[1]);
					event.setCancelled(true);
				}
			}
		}
	}

	/**
	 * Only items with meta whose display name starts with the machine prefix are checked, so plain
	 * dispensers, droppers and hoppers place normally. The name after the prefix must equal the
	 * placer's name exactly, so a machine passed to another player cannot be placed by them.
	 */
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		ItemStack itemstack = event.getItemInHand();
		Block block = event.getBlock();
		Player player = event.getPlayer();
		ItemMeta itemmeta = null;

		if (itemstack.hasItemMeta()) {
			if (itemstack.getType() == Material.DISPENSER) {
				itemmeta = itemstack.getItemMeta();
				if (itemmeta.getDisplayName().startsWith(
						ChatColor.DARK_RED + "Infinite Dispenser - ")) {
					if (itemmeta.getDisplayName()
							.split("Infinite Dispenser - ")[1]
							.equals(player.getName())) {
						// The limit is checked before anything is recorded, so a cancelled
						// placement adds no entry.
						if (plugin.ch.reachedLimit(player, "dispenser")) {
							player.sendMessage(ChatColor.RED + "Limit reached!");
							event.setCancelled(true);
						} else {
							// This location string is the key that onBlockBreak later passes to
							// removeEntry.
							plugin.ch.addEntry(player.getName(), "dispenser", block.getLocation().toString());
						}
					} else {
						player.sendMessage(ChatColor.RED
								+ "You are not allowed to place this block.");
						event.setCancelled(true);
					}
				}
			} else if (itemstack.getType() == Material.DROPPER) {
				itemmeta = itemstack.getItemMeta();
				if (itemmeta.getDisplayName().startsWith(
						ChatColor.DARK_RED + "Infinite Dropper - ")) {
					if (itemmeta.getDisplayName().split("Infinite Dropper - ")[1]
							.equals(player.getName())) {
						if (plugin.ch.reachedLimit(player, "dropper")) {
							player.sendMessage(ChatColor.RED + "Limit reached!");
							event.setCancelled(true);
						} else {
							plugin.ch.addEntry(player.getName(), "dropper", block.getLocation().toString());
						}
					} else {
						player.sendMessage(ChatColor.RED
								+ "You are not allowed to place this block.");
						event.setCancelled(true);
					}
				}
			} else if (itemstack.getType() == Material.HOPPER) {
				itemmeta = itemstack.getItemMeta();
				if (itemmeta.getDisplayName().startsWith(
						ChatColor.DARK_RED + "Infinite Hopper - ")) {
					if (itemmeta.getDisplayName().split("Infinite Hopper - ")[1]
							.equals(player.getName())) {
						if (plugin.ch.reachedLimit(player, "hopper")) {
							player.sendMessage(ChatColor.RED + "Limit reached!");
							event.setCancelled(true);
						} else {
							plugin.ch.addEntry(player.getName(), "hopper", block.getLocation().toString());
						}
					} else {
						player.sendMessage(ChatColor.RED
								+ "You are not allowed to place this block.");
						event.setCancelled(true);
					}
				}
			}
		}
	}

}
