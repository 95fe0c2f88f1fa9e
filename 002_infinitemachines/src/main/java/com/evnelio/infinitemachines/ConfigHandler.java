/*
 * Keeps config defaults and database.yml in the plugin data folder, a YAML map from player name
 * and machine type to a list of location strings. The constructor stores the shared static plugin
 * reference, writes defaults, creates the file if missing and loads it. addEntry and removeEntry
 * reload the file before each change and save right after; reachedLimit reads the copy already in
 * memory.
 */
package com.evnelio.infinitemachines;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class ConfigHandler {

	private static File dbfile = null;
	private static FileConfiguration db = null;
	private static InfiniteMachines plugin;

	public ConfigHandler(InfiniteMachines instance) {
		plugin = instance;
		loadDefaultConfig();
		createDatabase();
		loadDatabase();
	}

	private void loadDefaultConfig() {
		// copyDefaults(true) plus saveConfig writes these keys to config.yml only where they are
		// missing, keeping values already set.
		plugin.getConfig().addDefault("CheckUpdate", true);
		plugin.getConfig().addDefault("DownloadUpdate", false);
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
	}

	private void loadDatabase() {
		dbfile = new File(plugin.getDataFolder(), "database.yml");
		db = YamlConfiguration.loadConfiguration(dbfile);
	}

	private void createDatabase() {
		dbfile = new File(plugin.getDataFolder(), "database.yml");

		// Saving the freshly loaded, empty configuration creates the file so later loads find one.
		if (!dbfile.exists()) {
			db = YamlConfiguration.loadConfiguration(dbfile);
			try {
				db.save(dbfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void saveDatabase() {
		try {
			db.save(dbfile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void addEntry(String playername, String type, String location) {
		loadDatabase();
		List<String> machines;

		// Without a section for the player a new list starts; getStringList also yields an empty
		// list when the player has no entry for this type.
		if (!db.contains(playername)) {
			machines = new ArrayList<String>();
		} else {
			machines = db.getStringList(playername + "." + type);
		}

		machines.add(location);
		db.set(playername + "." + type, machines);
		saveDatabase();
	}

	public void removeEntry(String playername, String type, String location) {
		loadDatabase();
		List<String> machines;

		machines = db.getStringList(playername + "." + type);
		machines.remove(location);
		db.set(playername + "." + type, machines);
		saveDatabase();
	}

	public boolean reachedLimit(Player player, String type) {
		if (player.hasPermission("infinitemachines." + type + ".limit.unlimited")) {
			return false;
		}

		// Without a limit permission still above the current count, the limit counts as reached
		for (PermissionAttachmentInfo perm : player.getEffectivePermissions()) {
			if (perm.getPermission().startsWith("infinitemachines." + type + ".limit.")) {
				// The text after the prefix is the limit: with infinitemachines.<type>.limit.5 and
				// 3 stored locations, 3 < 5 returns false; with 5 stored the loop moves on.
				if (db.getStringList(player.getName() + "." + type).size() < Integer.valueOf(perm.getPermission().split(
						"infinitemachines." + type + ".limit.")[1])) {
					return false;
				}
			}
		}
		return true;
	}

}
