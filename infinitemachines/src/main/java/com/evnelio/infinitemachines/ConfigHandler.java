/*
 * Sets up the plugin's config defaults and a YAML store, database-v3.yml, that lists location
 * strings per player name and machine type. The constructor must run in its order: write defaults,
 * create the store file if absent (deleting database-v2.yml), then load it. The file and loaded
 * data are static, so each new instance replaces them for all callers. addEntry and removeEntry
 * reload the file before each change and save right after. reachedLimit checks the stored count
 * against the player's numeric limit permissions.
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

	
	/*
	 * Config shit
	 */
	
	private void loadDefaultConfig() {
		// addDefault together with copyDefaults(true) and saveConfig writes only the keys missing
		// from config.yml and keeps values already set there; each price defaults to 10.0.
		plugin.getConfig().addDefault("CheckUpdate", true);
		plugin.getConfig().addDefault("DownloadUpdate", false);
		plugin.getConfig().addDefault("price.dispenser", 10.0);
		plugin.getConfig().addDefault("price.dropper", 10.0);
		plugin.getConfig().addDefault("price.hopper", 10.0);
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
	}
	
	private void loadDatabase() {
		dbfile = new File(plugin.getDataFolder(), "database-v3.yml");
		db = YamlConfiguration.loadConfiguration(dbfile);
	}
	
	private void createDatabase() {
		dbfile = new File(plugin.getDataFolder(), "database-v3.yml");
		File olddb = new File(plugin.getDataFolder(), "database-v2.yml");
		if(olddb.exists()) {
			olddb.delete();
		}
		// An empty file is written only when none exists, so stored entries survive restarts.
		if(!dbfile.exists()) {
			db = YamlConfiguration.loadConfiguration(dbfile);
			try {
				db.save(dbfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	/*
	 * Database related methods
	 */
	
	private void saveDatabase() {
		try {
			db.save(dbfile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void addEntry(String playername, String type, String location) {
		// Reloads so the edit applies to what is on disk, not a stale copy.
		loadDatabase();
		List<String> machines;
		if(!db.contains(playername)){
			machines = new ArrayList<>();
		}
		else{
			machines = db.getStringList(playername + "." + type);
		}
		machines.add(location);
		// Stored under "<player>.<type>"; for example, a hopper placed by a player named alex is
		// appended to the list at "alex.hopper".
		db.set(playername + "." + type, machines);
		saveDatabase();
	}
	
	public void removeEntry(String playername, String type, String location) {
		loadDatabase();
		List<String> machines = db.getStringList(playername + "." + type);
		// List.remove(Object) drops only the first equal string; if the location is absent the
		// list is unchanged but is still saved.
		machines.remove(location);
		db.set(playername + "." + type, machines);
		saveDatabase();
	}
	
	/**
	 * Returns false when the player has the unlimited node or any granted numeric limit is above
	 * the stored count, and true otherwise, including when no limit permission exists. For
	 * example, with infinitemachines.hopper.limit.5 granted, 4 stored hoppers give 4 < 5 and
	 * return false, while 5 give true. It reads the last loaded data without reloading.
	 */
	public boolean reachedLimit(Player player, String type) {
		if(player.hasPermission("infinitemachines." + type + ".limit.unlimited")){
			return false;
		}
		else{
			for(PermissionAttachmentInfo pai : player.getEffectivePermissions()) {
				if(pai.getValue() && pai.getPermission().startsWith("infinitemachines." + type + ".limit.")) {
					try {
						// Splitting on the prefix leaves the number at index 1, so
						// "...hopper.limit.5" gives "5".
						if(db.getStringList(player.getName() + "." + type).size() < Integer.valueOf(pai.getPermission().split("infinitemachines." + type + ".limit.")[1])) {
							return false;
						}
					} catch (NumberFormatException e) {
						// A limit that is no number (such as a wildcard) sets no limit
					}
				}
			}
			return true;
		}
	}
}
