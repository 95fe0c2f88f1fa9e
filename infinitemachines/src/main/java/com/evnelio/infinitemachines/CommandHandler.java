/*
 * Handles the /inf command, which gives a player a named dropper, dispenser or hopper item. The
 * type argument selects the permission node, the config price key and the item to create, and the
 * three branches differ only in that string. When an economy is present, the price is withdrawn
 * first unless the player has the bypass permission. The item is then built and delivered through
 * the plugin. The method returns false only when the player can't afford the item, so that is the
 * only case where Bukkit also shows the command's usage text.
 */
package com.evnelio.infinitemachines;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHandler implements CommandExecutor {
	/**
	 * Provides the economy, the configured prices, and machine creation and delivery.
	 */
	private InfiniteMachines plugin;
	
	public CommandHandler(InfiniteMachines instance) {
		plugin = instance;
	}
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		Player player = sender instanceof Player ? (Player) sender : null; // Only players can receive machines; other senders are ignored
		// A console or other non-player sender matches nothing here and gets true with no message.
		if(command.getName().equalsIgnoreCase("inf") && player != null) {
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("dropper")) {
					if(player.hasPermission("infinitemachines.dropper")) {
						// getEco is null when no economy provider was found, and then the machine
						// is given free with no price message.
						if(plugin.getEco() != null){
							if(!player.hasPermission("infinitemachines.ecobypass")){
								// Uses >=, so a balance of exactly the price is enough; for
								// example, 10.0 against the default price.dropper of 10.0 passes
								// and leaves 0.0.
								if(plugin.getEco().getBalance(player.getName()) >= plugin.getConfig().getDouble("price.dropper")){
									plugin.getEco().withdrawPlayer(player.getName(), plugin.getConfig().getDouble("price.dropper"));
									player.sendMessage(ChatColor.GREEN + "Deducted " + ChatColor.WHITE + plugin.getConfig().getDouble("price.dropper") + ChatColor.GREEN + " from your balance.");
								}
								else{
									player.sendMessage(ChatColor.RED + "You can't afford that!");
									// No item is given, and the false result makes Bukkit also
									// print the usage text.
									return false;
								}
							}
							else{
								player.sendMessage(ChatColor.RED + "Bypassed price.");
							}	
						}
						// Every permitted path reaches here, whether the player paid, bypassed the
						// price or there was no economy; the player name goes into the item's
						// display name.
						plugin.addToInventory(player, plugin.createMachine("dropper", player.getName()));
					}
					else {
						player.sendMessage(ChatColor.RED + "Permission denied!");
					}
				}
				else if(args[0].equalsIgnoreCase("dispenser")) {
					// Same flow as the dropper branch, using the dispenser permission, price key
					// and item.
					if(player.hasPermission("infinitemachines.dispenser")) {
						if(plugin.getEco() != null){
							if(!player.hasPermission("infinitemachines.ecobypass")){
								if(plugin.getEco().getBalance(player.getName()) >= plugin.getConfig().getDouble("price.dispenser")){
									plugin.getEco().withdrawPlayer(player.getName(), plugin.getConfig().getDouble("price.dispenser"));
									player.sendMessage(ChatColor.GREEN + "Deducted " + ChatColor.WHITE + plugin.getConfig().getDouble("price.dispenser") + ChatColor.GREEN + " from your balance.");
								}
								else{
									player.sendMessage(ChatColor.RED + "You can't afford that!");
									return false;
								}
							}
							else{
								player.sendMessage(ChatColor.RED + "Bypassed price.");
							}
						}
						plugin.addToInventory(player, plugin.createMachine("dispenser", player.getName()));
					}
					else {
						player.sendMessage(ChatColor.RED + "Permission denied!");
					}
				}
				else if(args[0].equalsIgnoreCase("hopper")) {
					// Same flow as the dropper branch, using the hopper permission, price key and
					// item.
					if(player.hasPermission("infinitemachines.hopper")) {
						if(plugin.getEco() != null){
							if(!player.hasPermission("infinitemachines.ecobypass")){
								if(plugin.getEco().getBalance(player.getName()) >= plugin.getConfig().getDouble("price.hopper")){
									plugin.getEco().withdrawPlayer(player.getName(), plugin.getConfig().getDouble("price.hopper"));
									player.sendMessage(ChatColor.GREEN + "Deducted " + ChatColor.WHITE + plugin.getConfig().getDouble("price.hopper") + ChatColor.GREEN + " from your balance.");
								}
								else{
									player.sendMessage(ChatColor.RED + "You can't afford that!");
									return false;
								}
							}
							else{
								player.sendMessage(ChatColor.RED + "Bypassed price.");
							}
						}
						plugin.addToInventory(player, plugin.createMachine("hopper", player.getName()));
					}
					else {
						player.sendMessage(ChatColor.RED + "Permission denied!");
					}
				}
				else {
					player.sendMessage(ChatColor.RED + "Unknown type.");
				}
			}
			else {
				// Reached for zero arguments or more than one.
				player.sendMessage(ChatColor.RED + "Usage: /inf <type>");
			}
		}
		return true;
	}
}
