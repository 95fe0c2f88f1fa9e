// Stand-in for Bukkit's org.bukkit.command.CommandSender: whoever types a command.
package org.bukkit.command;

public interface CommandSender {
	/**
	 * Unlike Bukkit's CommandSender, this stub has no hasPermission.
	 */
	void sendMessage(String message);
}
