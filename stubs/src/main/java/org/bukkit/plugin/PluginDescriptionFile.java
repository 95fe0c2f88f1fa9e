// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile: a plug-in's name, version, main class and commands, from its plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final List<String> commands = new ArrayList<>();

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
	}

	public PluginDescriptionFile(InputStream pluginYml) {
		Map<?, ?> yml = new Yaml().load(pluginYml);
		// A missing key gives the string "null" here, where Bukkit throws
		// InvalidDescriptionException.
		name = String.valueOf(yml.get("name"));
		version = String.valueOf(yml.get("version"));
		main = String.valueOf(yml.get("main"));
		if (yml.get("commands") instanceof Map) {
			for (Object command : ((Map<?, ?>) yml.get("commands")).keySet()) {
				commands.add(String.valueOf(command));
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public List<String> getCommands() {
		return commands;
	}
}
