// Stand-in for Bukkit's org.bukkit.event.Listener: a class whose @EventHandler methods the server calls.
package org.bukkit.event;

public interface Listener {
}
