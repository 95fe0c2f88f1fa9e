/*
 * Checks that machines never run out. Machine dispensers and droppers fire items into the world
 * while keeping their stock, and a machine hopper passes items on without losing them. A plain
 * dispenser does empty. A machine item inside a machine is not refilled, while a written book
 * comes back with its author, title and pages. placed builds the server on first use and sets a
 * machine down, and fired counts what landed one block further along x.
 */
package com.evnelio.infinitemachines;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class InfiniteTest extends ServerTestBase {
	private Player steve;

	private Location placed(String type, int x, ItemStack... items) throws Exception {
		// JUnit creates a new instance for each test by default, so the server and Steve are built
		// once per test.
		if (steve == null) {
			server(false, false);
			start();
			steve = server.join("Steve", "infinitemachines.dispenser.limit.unlimited", "infinitemachines.dropper.limit.unlimited", "infinitemachines.hopper.limit.unlimited");
		}
		// A null type places an ordinary dispenser item without a machine name.
		server.place(steve, type == null ? new ItemStack(Material.DISPENSER) : plugin.createMachine(type, "Steve"), at(x));
		inventoryAt(at(x)).addItem(items);
		return at(x);
	}

	private int fired(Location location, int times) {
		for (int i = 0; i < times; i++) {
			server.fire(location);
		}
		// Location.add returns a new location, so the argument is unchanged; the count covers the
		// items dropped at x+1, where fire puts them.
		return count(server.getWorld().getDroppedItems(location.add(1, 0, 0)).toArray(new ItemStack[0]));
	}

	@Test
	void infiniteDispenserAndDropperKeepTheirItems() throws Exception {
		Location dispenser = placed("dispenser", 1, new ItemStack(Material.ARROW, 3));
		Location dropper = placed("dropper", 5, new ItemStack(Material.ARROW, 3));
		// Five arrows come out of a stock of three, and the stock is still three afterwards.
		assertEquals(5, fired(dispenser, 5));
		assertEquals(3, count(inventoryAt(dispenser)));
		assertEquals(5, fired(dropper, 5));
		assertEquals(3, count(inventoryAt(dropper)));
	}

	@Test
	void infiniteHopperKeepsItsItems() throws Exception {
		Location hopper = placed("hopper", 1, new ItemStack(Material.ARROW, 2));
		Inventory chest = new Inventory(InventoryType.CHEST, "Chest", 27);
		for (int i = 0; i < 4; i++) {
			server.passOn(hopper, chest);
		}
		assertEquals(4, count(chest));
		assertEquals(2, count(inventoryAt(hopper)));
	}

	@Test
	void onlyMachinesRefillAndNeverWithMachineItemsAndBooksAreCopied() throws Exception {
		Location plain = placed(null, 1, new ItemStack(Material.ARROW, 3));
		assertEquals(3, fired(plain, 3));
		// The plain dispenser fired all three arrows and is now empty.
		assertEquals(0, count(inventoryAt(plain)));

		ItemStack named = new ItemStack(Material.ARROW);
		ItemMeta arrow = named.getItemMeta();
		arrow.setDisplayName(ChatColor.DARK_RED + "Dispenser - Alex");
		named.setItemMeta(arrow);
		// The stock holds a dropper machine item and an arrow named like a machine. After two
		// shots only the arrow is back, so machine items are not refilled, while a look-alike name
		// does not count.
		Location dispenser = placed("dispenser", 3, plugin.createMachine("dropper", "Alex"), named);
		assertEquals(2, fired(dispenser, 2));
		assertEquals(1, count(inventoryAt(dispenser)));
		assertEquals(Material.ARROW, inventoryAt(dispenser).getContents()[0].getType());

		ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
		BookMeta meta = (BookMeta) book.getItemMeta();
		meta.setAuthor("Steve");
		meta.setTitle("Rules");
		meta.setPages(Arrays.asList("one", "two"));
		book.setItemMeta(meta);
		Location dropper = placed("dropper", 5, book);
		fired(dropper, 1);
		// After one shot, slot 0 holds a book again, and its meta must match the original.
		BookMeta copy = (BookMeta) inventoryAt(dropper).getContents()[0].getItemMeta();
		assertEquals("Steve", copy.getAuthor());
		assertEquals("Rules", copy.getTitle());
		assertEquals(Arrays.asList("one", "two"), copy.getPages());
	}
}
