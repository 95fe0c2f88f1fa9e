// Stand-in for Bukkit's org.bukkit.plugin.Plugin: a plug-in the server has loaded.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
	PluginDescriptionFile getDescription();

	File getDataFolder();
}
