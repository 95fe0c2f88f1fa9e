/*
 * Checks a file-listing service for a project's newest release and, unless told not to, downloads
 * it into the server's update folder. All the work happens in the constructor. It reads a JSON
 * array of files, treats the last element as the newest, and compares the version after the last
 * space in that element's name with the plug-in's own version. A download goes into a ".part" file
 * that is moved into place only when complete. Any exception turns into FAILED plus a warning, and
 * getResult and getLatestName report the outcome afterwards.
 */
package com.evnelio.infinitemachines.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Updater {
	public static final String HOST = "https://api.curseforge.com";
	public static final String HOST_PROPERTY = "infinitemachines.updater.host";
	private Logger logger = Logger.getLogger("Minecraft.InfiniteMachines");
	private UpdateResult result = UpdateResult.NO_UPDATE;
	private String latestName = "";
	
	public enum UpdateType {
		DEFAULT, NO_DOWNLOAD
	}
	
	public enum UpdateResult {
		SUCCESS, UPDATE_AVAILABLE, NO_UPDATE, FAILED
	}
	
	public Updater(Plugin plugin, int id, File file, UpdateType type, boolean announce) {
		String name = plugin.getDescription().getName();
		try {
			// The system property, when set, replaces the default host; it is read on each
			// construction, so it must be set before the updater is built.
			URL url = new URL(System.getProperty(HOST_PROPERTY, HOST) + "/servermods/files?projectIds=" + id);
			JsonArray files;
			try(InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				files = JsonParser.parseReader(reader).getAsJsonArray();
			}
			// An empty list returns early, leaving NO_UPDATE and an empty latest name.
			if(files.size() == 0) {
				return;
			}
			JsonObject latest = files.get(files.size() - 1).getAsJsonObject();
			latestName = latest.get("name").getAsString();
			// Equal or older versions return here with NO_UPDATE, but latestName has already been
			// set.
			if(!isNewer(latestName, plugin.getDescription().getVersion())) {
				return;
			}
			if(type == UpdateType.NO_DOWNLOAD) {
				result = UpdateResult.UPDATE_AVAILABLE;
				return;
			}
			// The folder is a sibling of the plug-in's data folder, which puts it at
			// plugins/update.
			File folder = new File(plugin.getDataFolder().getParentFile(), "update");
			folder.mkdirs();
			if(announce) {
				logger.info("[" + name + "] Downloading " + latestName);
			}
			URLConnection connection = new URL(latest.get("downloadUrl").getAsString()).openConnection();
			File part = new File(folder, file.getName() + ".part");
			try(InputStream in = connection.getInputStream()) {
				// Files.copy returns the bytes written; fewer than the announced Content-Length
				// counts as a cut-off download. An unknown length reads as -1, so the check always
				// passes then.
				if(Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING) < connection.getContentLengthLong()) {
					throw new IOException("the download of " + latestName + " was cut short");
				}
				Files.move(part.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				// After a successful move the part file no longer exists, so this delete only
				// matters when the copy or the check failed.
				part.delete();
			}
			result = UpdateResult.SUCCESS;
		} catch (Exception e) {
			result = UpdateResult.FAILED;
			logger.warning("[" + name + "] The update check failed: " + e);
		}
	}
	
	private boolean isNewer(String latest, String current) {
		// Each version keeps only the text after its last space and drops leading non-digits, then
		// splits on dots. For example, "InfiniteMachines v1.10" against "1.0" gives [1,10] against
		// [1,0]; 1 equals 1, then 10 > 0, so the result is newer.
		String[] l = latest.substring(latest.lastIndexOf(' ') + 1).replaceAll("^[^0-9]*", "").split("\\.");
		String[] c = current.substring(current.lastIndexOf(' ') + 1).replaceAll("^[^0-9]*", "").split("\\.");
		// Missing parts count as 0, so "1.0" and "1.0.0" are equal and the method returns false.
		for(int i = 0; i < Math.max(l.length, c.length); i++) {
			int a = number(l, i);
			int b = number(c, i);
			if(a != b) {
				return a > b;
			}
		}
		return false;
	}
	
	private int number(String[] parts, int i) {
		// Only the leading digits of a part count: "2-beta" gives 2, and a part starting with a
		// non-digit gives 0. A number too large for int throws, and the constructor turns that
		// into FAILED.
		String digits = i < parts.length ? parts[i].replaceAll("[^0-9].*", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
	
	public UpdateResult getResult() {
		return result;
	}
	
	public String getLatestName() {
		return latestName;
	}
}
