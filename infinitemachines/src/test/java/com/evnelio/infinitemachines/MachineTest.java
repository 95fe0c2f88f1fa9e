/*
 * Covers placing, breaking and opening machines. A machine may be placed only by the player it is
 * named for, and only within his per-type limit permission. Breaking drops the named machine item
 * and clears its record. Other players are kept out unless they hold the bypass permission.
 * Records sit in database-v3.yml under "<owner>.<type>" as a list of location strings. Ordinary
 * blocks of the same types stay unaffected and are never recorded.
 */
package com.evnelio.infinitemachines;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MachineTest extends ServerTestBase {
	/**
	 * The file is reloaded on every call, so assertions see what the plug-in has saved to disk
	 * rather than anything held in memory.
	 */
	private List<String> recorded(String path) {
		return YamlConfiguration.loadConfiguration(dataFile("database-v3.yml")).getStringList(path);
	}

	@Test
	void ownerPlacesAndBreaksHisMachine() throws Exception {
		server(false, false);
		start();
		Player steve = server.join("Steve", "infinitemachines.dispenser.limit.unlimited");
		Location location = at(1);
		assertFalse(server.place(steve, plugin.createMachine("dispenser", "Steve"), location).isCancelled());
		assertEquals(Collections.singletonList(location.toString()), recorded("Steve.dispenser"));
		// The container takes the placed item's display name, so its inventory carries the machine
		// name.
		assertEquals(ChatColor.DARK_RED + "Dispenser - Steve", inventoryAt(location).getName());

		assertFalse(server.breakBlock(steve, location).isCancelled());
		assertEquals(Material.AIR, server.getWorld().getBlockAt(location).getType());
		// The dropped item is the machine item again, still named for its owner.
		ItemStack dropped = server.getWorld().getDroppedItems(location).get(0);
		assertEquals(Material.DISPENSER, dropped.getType());
		assertEquals(ChatColor.DARK_RED + "Dispenser - Steve", dropped.getItemMeta().getDisplayName());
		assertTrue(recorded("Steve.dispenser").isEmpty());
		assertTrue(steve.getMessages().isEmpty());
	}

	@Test
	void placingFollowsOwnerAndLimitPermissions() throws Exception {
		server(false, false);
		start();
		Player steve = server.join("Steve", "infinitemachines.dropper.limit.2", "infinitemachines.hopper.limit.unlimited");
		Player alex = server.join("Alex", "infinitemachines.dropper.limit.2");
		// Alex holds a machine named for Steve, so the placement is refused even though Alex has a
		// dropper limit.
		assertTrue(server.place(alex, plugin.createMachine("dropper", "Steve"), at(1)).isCancelled());
		assertEquals(Arrays.asList(ChatColor.RED + "You are not allowed to place this block."), alex.getMessages());

		assertFalse(server.place(steve, plugin.createMachine("dropper", "Steve"), at(2)).isCancelled());
		assertFalse(server.place(steve, plugin.createMachine("dropper", "Steve"), at(3)).isCancelled());
		// With a limit of 2, the third dropper is refused, and only the first two locations are
		// recorded.
		assertTrue(server.place(steve, plugin.createMachine("dropper", "Steve"), at(4)).isCancelled());
		assertEquals(Arrays.asList(ChatColor.RED + "Limit reached!"), steve.getMessages());
		assertEquals(Arrays.asList(at(2).toString(), at(3).toString()), recorded("Steve.dropper"));
		// The unlimited node lets three hoppers through.
		for (int x = 5; x < 8; x++) {
			assertFalse(server.place(steve, plugin.createMachine("hopper", "Steve"), at(x)).isCancelled());
		}
		assertEquals(3, recorded("Steve.hopper").size());

		Player none = server.join("None");
		// A player with no limit permission at all cannot place even one machine.
		assertTrue(server.place(none, plugin.createMachine("dispenser", "None"), at(8)).isCancelled());
		assertEquals(Arrays.asList(ChatColor.RED + "Limit reached!"), none.getMessages());

		// Neither a limit.* node nor limit nodes set to false grant anything: all three placements
		// are refused, with one message each.
		Player noLimit = server.join("NoLimit", "infinitemachines.dropper.limit.*");
		noLimit.addPermission("infinitemachines.dispenser.limit.3", false);
		noLimit.addPermission("infinitemachines.hopper.limit.unlimited", false);
		assertTrue(server.place(noLimit, plugin.createMachine("dispenser", "NoLimit"), at(9)).isCancelled());
		assertTrue(server.place(noLimit, plugin.createMachine("hopper", "NoLimit"), at(10)).isCancelled());
		assertTrue(server.place(noLimit, plugin.createMachine("dropper", "NoLimit"), at(11)).isCancelled());
		assertEquals(3, noLimit.getMessages().size());
	}

	@Test
	void othersMayNeitherBreakNorOpenAMachineWithoutBypass() throws Exception {
		server(false, false);
		start();
		Player steve = server.join("Steve", "infinitemachines.hopper.limit.unlimited", "infinitemachines.dispenser.limit.unlimited");
		Player alex = server.join("Alex");
		Player mod = server.join("Mod", "infinitemachines.bypass");
		server.place(steve, plugin.createMachine("hopper", "Steve"), at(1));
		server.place(steve, plugin.createMachine("dispenser", "Steve"), at(2));

		assertTrue(server.breakBlock(alex, at(1)).isCancelled());
		// The cancelled break leaves the hopper standing.
		assertEquals(Material.HOPPER, server.getWorld().getBlockAt(at(1)).getType());
		assertTrue(server.rightClick(alex, at(2)).isCancelled());
		// The break refusal is coloured, while the refusal to open is plain text.
		assertEquals(Arrays.asList(ChatColor.RED + "Infinite Hopper is owned by " + ChatColor.GRAY + "Steve", "Infinite Dispenser is owned by Steve"), alex.getMessages());
		assertFalse(server.rightClick(steve, at(2)).isCancelled());
		// Both the owner and a bypass holder may open the dispenser.
		assertFalse(server.rightClick(mod, at(2)).isCancelled());

		// A bypass holder may break the hopper; the drop keeps Steve's name and his hopper record
		// is cleared.
		assertFalse(server.breakBlock(mod, at(1)).isCancelled());
		assertEquals(ChatColor.DARK_RED + "Hopper - Steve", server.getWorld().getDroppedItems(at(1)).get(0).getItemMeta().getDisplayName());
		assertTrue(recorded("Steve.hopper").isEmpty());

		// A plain dispenser is not a machine: the plug-in leaves it alone.
		assertFalse(server.place(alex, new ItemStack(Material.DISPENSER), at(3)).isCancelled());
		assertFalse(server.rightClick(steve, at(3)).isCancelled());
		assertFalse(server.breakBlock(steve, at(3)).isCancelled());
		// The test server drops nothing when it breaks a block, so any drop would have come from
		// the plug-in.
		assertTrue(server.getWorld().getDroppedItems(at(3)).isEmpty());
		// Alex still has only his two earlier messages, so placing a plain block added none.
		assertEquals(2, alex.getMessages().size());
		assertTrue(steve.getMessages().isEmpty());
		assertTrue(recorded("Alex.dispenser").isEmpty());
	}
}
