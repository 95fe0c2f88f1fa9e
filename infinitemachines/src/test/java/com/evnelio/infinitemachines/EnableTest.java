/*
 * Checks the effects of enabling the plug-in. The defaults are written to config.yml and the old
 * database-v2.yml gives way to database-v3.yml. The inf command gets an executor. The economy hook
 * is logged for each of three cases: no Vault, Vault with an economy provider, and Vault without
 * one.
 */
package com.evnelio.infinitemachines;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class EnableTest extends ServerTestBase {
	@Test
	void enablingWritesDefaultsCreatesDatabaseAndRegistersCommand() throws Exception {
		server(false, false);
		// A v2 database exists before start; afterwards only the v3 file remains.
		writeDataFile("database-v2.yml", "Steve:\n  dispenser: []\n");
		start();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
		assertTrue(config.getBoolean("CheckUpdate"));
		assertFalse(config.getBoolean("DownloadUpdate"));
		// getBoolean also yields false for a missing key, so the raw text is checked to prove the
		// key was actually written.
		assertTrue(new String(Files.readAllBytes(dataFile("config.yml").toPath()), StandardCharsets.UTF_8).contains("DownloadUpdate: false"));
		for (String type : new String[] { "dispenser", "dropper", "hopper" }) {
			assertEquals(10.0, config.getDouble("price." + type));
		}
		assertTrue(dataFile("database-v3.yml").isFile());
		assertFalse(dataFile("database-v2.yml").exists());
		assertTrue(server.dispatch(new ConsoleCommandSender(), "inf dispenser"), "inf has no executor");
		assertNull(plugin.getEco());
		assertTrue(server.getLog().contains("[INFO] [InfiniteMachines] Vault was not found! Running without economy support!"));
		assertTrue(server.getLog().contains("[INFO] [InfiniteMachines] version 1.0 enabled!"));
	}

	@Test
	void vaultHooksTheEconomyProviderWhenThereIsOne() throws Exception {
		server(true, true);
		start();
		assertSame(economy, plugin.getEco());
		assertTrue(server.getLog().contains("[INFO] [InfiniteMachines] Found Vault. Checking for economy plugin."));
		assertTrue(server.getLog().contains("[INFO] [InfiniteMachines] Found economy plugin!"));
		// The first server is stopped by hand because the after-each hook stops only the latest
		// one.
		stop();

		// Vault is present, but no Economy service is registered this time.
		server(true, false);
		start();
		assertNull(plugin.getEco());
		assertTrue(server.getLog().contains("[INFO] [InfiniteMachines] No economy plugin found. Running without economy support."));
	}

}
