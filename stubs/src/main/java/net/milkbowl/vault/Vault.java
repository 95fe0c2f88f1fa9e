// Stand-in for the Vault plug-in's main class: present on the server or not; the economy itself comes from another plug-in.
package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
}
