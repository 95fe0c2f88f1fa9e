// Stand-in for Bukkit's org.bukkit.command.ConsoleCommandSender: the server console, which is not a player.
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {
	public void sendMessage(String message) {
		System.out.println("[to console] " + message);
	}
}
