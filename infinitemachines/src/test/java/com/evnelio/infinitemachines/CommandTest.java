/*
 * Drives the /inf command through a test server and checks three things. First, a permitted player
 * gets a machine item named for him, dropped at his feet when his inventory is full. Second, bad
 * input and missing permissions produce the listed refusals. Third, with Vault and an economy
 * present, the configured price is withdrawn unless the player holds the bypass permission.
 */
package com.evnelio.infinitemachines;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTestBase {
	@Test
	void infGivesTheMachineNamedForThePlayer() throws Exception {
		// No Vault, so no price is charged and no money message is expected.
		server(false, false);
		start();
		Player steve = server.join("Steve", "infinitemachines.dispenser", "infinitemachines.dropper", "infinitemachines.hopper");
		server.dispatch(steve, "inf dispenser");
		// The upper-case type still works, so type names are matched regardless of case.
		server.dispatch(steve, "inf DROPPER");
		server.dispatch(steve, "inf hopper");
		// Each item lands in the next free slot, in the order the commands were typed.
		ItemStack[] items = steve.getInventory().getContents();
		assertEquals(Material.DISPENSER, items[0].getType());
		assertEquals(ChatColor.DARK_RED + "Dispenser - Steve", items[0].getItemMeta().getDisplayName());
		assertEquals(Material.DROPPER, items[1].getType());
		assertEquals(ChatColor.DARK_RED + "Dropper - Steve", items[1].getItemMeta().getDisplayName());
		assertEquals(Material.HOPPER, items[2].getType());
		assertEquals(ChatColor.DARK_RED + "Hopper - Steve", items[2].getItemMeta().getDisplayName());
		assertTrue(steve.getMessages().isEmpty());

		// Filling every slot with arrows makes firstEmpty return -1, so the next machine cannot
		// fit and must be dropped at the player's location.
		while (steve.getInventory().firstEmpty() != -1) {
			steve.getInventory().addItem(new ItemStack(Material.ARROW, 64));
		}
		server.dispatch(steve, "inf dispenser");
		assertEquals(ChatColor.DARK_RED + "Dispenser - Steve", server.getWorld().getDroppedItems(steve.getLocation()).get(0).getItemMeta().getDisplayName());
	}

	@Test
	void refusals() throws Exception {
		server(false, false);
		start();
		Player steve = server.join("Steve", "infinitemachines.dispenser");
		server.dispatch(steve, "inf hopper");
		server.dispatch(steve, "inf fridge");
		server.dispatch(steve, "inf");
		server.dispatch(steve, "inf dispenser dropper");
		// "inf hopper" fails on permission, "inf fridge" on its type, and both a missing argument
		// and an extra one give the usage line.
		assertEquals(Arrays.asList(ChatColor.RED + "Permission denied!", ChatColor.RED + "Unknown type.",
				ChatColor.RED + "Usage: /inf <type>", ChatColor.RED + "Usage: /inf <type>"), steve.getMessages());
		assertEquals(0, count(steve.getInventory()));
		// The console has no inventory, yet the command still reports that it was handled.
		assertTrue(server.dispatch(new ConsoleCommandSender(), "inf dispenser"));
	}

	@Test
	void priceIsChargedThroughVaultUnlessBypassed() throws Exception {
		server(true, true);
		// Only the dropper price is overridden; dispenser keeps the default of 10. Rich pays 25 -
		// 10 - 7.5 = 7.5.
		writeDataFile("config.yml", "price:\n  dropper: 7.5\n");
		start();
		Player rich = server.join("Rich", "infinitemachines.dispenser", "infinitemachines.dropper");
		Player poor = server.join("Poor", "infinitemachines.dispenser");
		Player staff = server.join("Staff", "infinitemachines.dispenser", "infinitemachines.ecobypass");
		economy.setBalance("Rich", 25);
		// A balance of 5 is below the dispenser's 10, so Poor is refused and nothing is withdrawn.
		economy.setBalance("Poor", 5);
		// Staff has nothing, so the item can only come from the ecobypass permission.
		economy.setBalance("Staff", 0);
		server.dispatch(rich, "inf dispenser");
		server.dispatch(rich, "inf dropper");
		server.dispatch(poor, "inf dispenser");
		server.dispatch(staff, "inf dispenser");
		assertEquals(7.5, economy.getBalance("Rich"));
		assertEquals(Arrays.asList(ChatColor.GREEN + "Deducted " + ChatColor.WHITE + "10.0" + ChatColor.GREEN + " from your balance.",
				ChatColor.GREEN + "Deducted " + ChatColor.WHITE + "7.5" + ChatColor.GREEN + " from your balance."), rich.getMessages());
		assertEquals(2, count(rich.getInventory()));
		assertEquals(5, economy.getBalance("Poor"));
		assertEquals(Arrays.asList(ChatColor.RED + "You can't afford that!"), poor.getMessages());
		assertEquals(0, count(poor.getInventory()));
		assertEquals(0, economy.getBalance("Staff"));
		assertEquals(Arrays.asList(ChatColor.RED + "Bypassed price."), staff.getMessages());
		assertEquals(1, count(staff.getInventory()));
	}

}
