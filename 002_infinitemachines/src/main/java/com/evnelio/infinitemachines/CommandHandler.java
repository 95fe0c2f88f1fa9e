/*
 * Handles the /inf command for players: one argument naming dispenser, dropper or hopper, plus
 * that type's permission, gets an owner-named machine item from the plugin's createMachine, which
 * addToInventory then gives to the player. Any other input gets a red error message, and
 * non-player senders get no reply.
 */
package com.evnelio.infinitemachines;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandHandler implements CommandExecutor {

	private InfiniteMachines plugin;

	public CommandHandler(InfiniteMachines instance) {
		plugin = instance;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String commandLabel, String[] args) {
		// Console and other non-player senders become null here, so they fall through every branch
		// without any message.
		Player player = sender instanceof Player ? (Player) sender : null;

		if (command.getName().equalsIgnoreCase("inf")) {

			if (player != null) {
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("dropper")) {
						if (player.hasPermission("infinitemachines.dropper")) {
							ItemStack itemstack = plugin.createMachine(
									"dropper", player.getName());
							plugin.addToInventory(player, itemstack);
						} else {
							player.sendMessage(ChatColor.RED
									+ "Permission denied!");
						}
					} else if (args[0].equalsIgnoreCase("dispenser")) {
						if (player.hasPermission("infinitemachines.dispenser")) {
							ItemStack itemstack = plugin.createMachine(
									"dispenser", player.getName());
							plugin.addToInventory(player, itemstack);
						} else {
							player.sendMessage(ChatColor.RED
									+ "Permission denied!");
						}
					} else if (args[0].equalsIgnoreCase("hopper")) {
						if (player.hasPermission("infinitemachines.hopper")) {
							ItemStack itemstack = plugin.createMachine("hopper", player.getName());
							plugin.addToInventory(player, itemstack);
						} else {
							player.sendMessage(ChatColor.RED
									+ "Permission denied!");
						}
					} else {
						player.sendMessage(ChatColor.RED + "Unknown type.");
					}
				} else {
					// Any argument count other than exactly one, including none, ends up here.
					player.sendMessage(ChatColor.RED + "Usage: /inf <type>");
				}
			}
		}

		// Returning true in every case stops the server from printing its own usage text for the
		// command.
		return true;
	}

}
