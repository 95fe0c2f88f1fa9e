/*
 * Shared fixture for the plug-in tests. Each test calls server to build a fresh server in a
 * temporary folder, with Vault and an economy provider optionally present, and points the updater
 * at a local file API. start then loads and enables the plug-in. The after-each hook stops
 * whatever is running and clears the host property. The helpers find data files, positions along
 * one row, block inventories and item counts.
 */
package com.evnelio.infinitemachines;

import com.evnelio.infinitemachines.util.Updater;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.FileApiServer;
import standin.MapEconomy;

/** Runs the plug-in from target/classes in the stand-in server, with the stand-in file API on a releases folder. */
abstract class ServerTestBase {
	/**
	 * JUnit gives each test its own folder, which holds both the releases and the server.
	 */
	@TempDir
	Path dir;
	Server server;
	InfiniteMachines plugin;
	MapEconomy economy;
	FileApiServer fileApi;

	File dataFile(String name) {
		return new File(server.getPluginsFolder(), "InfiniteMachines/" + name);
	}

	void writeDataFile(String name, String text) throws IOException {
		dataFile(name).getParentFile().mkdirs();
		Files.write(dataFile(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Creates the server; start() then loads and enables the plug-in. */
	void server(boolean vault, boolean economyPlugin) throws Exception {
		fileApi = new FileApiServer(Files.createDirectories(dir.resolve("releases")).toFile());
		// The property is global to the JVM and is read when the updater runs, so it is set before
		// start and cleared in stop.
		System.setProperty(Updater.HOST_PROPERTY, fileApi.getHost());
		server = new Server(dir.resolve("server").toFile());
		if (vault) {
			Vault v = new Vault();
			// Vault is added before the plug-in loads, so enabling finds it.
			server.getPluginManager().addPlugin(v, new PluginDescriptionFile("Vault", "1.0", Vault.class.getName()), null);
			if (economyPlugin) {
				economy = new MapEconomy();
				server.getServicesManager().register(Economy.class, economy, v);
			}
		}
	}

	InfiniteMachines start() throws Exception {
		// The plug-in is loaded from the compiled classes folder, so it is named "classes".
		plugin = (InfiniteMachines) server.getPluginManager().loadPlugin(new File("target/classes"));
		server.start();
		// Waiting for the scheduler lets tests see the results of work the plug-in queued while
		// enabling.
		server.getScheduler().awaitTasks();
		return plugin;
	}

	Location at(int x) {
		// Blocks sit at y 64, z 0 along x; players join at x 0.
		return new Location(server.getWorld(), x, 64, 0);
	}

	Inventory inventoryAt(Location location) {
		return server.getWorld().getBlockAt(location).getState().getInventory();
	}

	static int count(Inventory inventory) {
		return count(inventory.getContents());
	}

	static int count(ItemStack[] items) {
		int n = 0;
		for (ItemStack item : items) {
			// Empty slots count as zero, and stacks count by amount, not by number of stacks.
			n += item == null ? 0 : item.getAmount();
		}
		return n;
	}

	@AfterEach
	void stop() throws Exception {
		// The fields may be null when a test failed before creating them.
		if (server != null) {
			server.stop();
		}
		if (fileApi != null) {
			fileApi.stop();
		}
		System.clearProperty(Updater.HOST_PROPERTY);
	}
}
