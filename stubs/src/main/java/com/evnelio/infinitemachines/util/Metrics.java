// Stand-in for the MCStats metrics client that the plug-in ships in its util package; the statistics service is not rebuilt, so start() sends nothing.
package com.evnelio.infinitemachines.util;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	public boolean start() {
		return true;
	}
}
