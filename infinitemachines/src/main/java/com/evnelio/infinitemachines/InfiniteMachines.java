/*
 * Plugin entry point, which wires the parts together in onEnable. It reads the description first,
 * because the Vault setup logs with it, then looks up an economy and registers /inf. Next it
 * builds ConfigHandler, the listeners and metrics, and finally starts an asynchronous update
 * check. It also offers the helpers the command uses: createMachine builds a named item,
 * addToInventory delivers it, and getEco exposes the possibly null economy.
 */
package com.evnelio.infinitemachines;

import com.evnelio.infinitemachines.listener.BlockListener;
import com.evnelio.infinitemachines.listener.PlayerListener;
import com.evnelio.infinitemachines.util.Metrics;
import com.evnelio.infinitemachines.util.Updater;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class InfiniteMachines extends JavaPlugin{
	public Logger logger = Logger.getLogger("Minecraft.InfiniteMachines");
	private PluginDescriptionFile pdfFile;
	public ConfigHandler ch;
	public BlockListener bl;
	public PlayerListener pl;
	/**
	 * Set by the update task; UPDATE stays false and NAME empty until that task finishes, or
	 * forever when CheckUpdate is off.
	 */
	public boolean UPDATE = false;
	public String NAME = "";
	private Economy economy = null;
	
	public void onEnable() {	
		pdfFile= this.getDescription();
		setupVault();
		registerCommands();
		// Must run before updateCheck, since it registers the CheckUpdate and DownloadUpdate
		// defaults that updateCheck reads.
		ch = new ConfigHandler(this);
		bl = new BlockListener(this);
		pl = new PlayerListener(this);
		startMetrics();
		updateCheck();
		logger.info("[" + pdfFile.getName() + "]" + " version " + pdfFile.getVersion() + " enabled!");
	}
	
	public void onDisable() {
		logger.info("[" + pdfFile.getName() + "]" + " version " + pdfFile.getVersion() + " disabled!");
	}

	private void registerCommands() {
		getCommand("inf").setExecutor(new CommandHandler(this));	
	}
	
	/**
	 * Matches the type ignoring case and names the item in dark red as "<Type> - <player>", such
	 * as "Hopper - alex", in a single-item stack.
	 */
	public ItemStack createMachine(String type, String playername) {
		ItemStack itemstack = null;
		ItemMeta itemmeta = null;
		if(type.equalsIgnoreCase("dispenser")){
			itemstack = new ItemStack(Material.DISPENSER);
			itemmeta = itemstack.getItemMeta();
			itemmeta.setDisplayName(ChatColor.DARK_RED  + "Dispenser" + " - " + playername);
		}
		else if(type.equalsIgnoreCase("dropper")){
			itemstack = new ItemStack(Material.DROPPER);
			itemmeta = itemstack.getItemMeta();
			itemmeta.setDisplayName(ChatColor.DARK_RED  + "Dropper" + " - " + playername);
		}
		else if(type.equalsIgnoreCase("hopper")){
			itemstack = new ItemStack(Material.HOPPER);
			itemmeta = itemstack.getItemMeta();
			itemmeta.setDisplayName(ChatColor.DARK_RED  + "Hopper" + " - " + playername);
		}
		itemstack.setItemMeta(itemmeta);
		return itemstack;
	}
	public void addToInventory(Player player, ItemStack itemstack) {
		// firstEmpty returns -1 when no slot is free, and the item is then dropped at the player's
		// location instead of being lost.
		if(player.getInventory().firstEmpty() != -1) {
			player.getInventory().addItem(itemstack);
		}
		else {
			player.getWorld().dropItemNaturally(player.getLocation(), itemstack);
		}
	}
	private void startMetrics() {
		try {
			new Metrics(this).start();
		} catch (IOException e) {
			// A metrics start failure is ignored and the plugin keeps running.
			return;
		}
	}
	
	protected void updateCheck() {
		if(getConfig().getBoolean("CheckUpdate")) {
			final InfiniteMachines plugin = this;
			final File file = this.getFile();
			// DownloadUpdate true selects DEFAULT, which may download the file; otherwise the
			// updater only checks.
			final Updater.UpdateType updateType = getConfig().getBoolean("DownloadUpdate") ? Updater.UpdateType.DEFAULT : Updater.UpdateType.NO_DOWNLOAD;
			// Runs off the main server thread so the network check doesn't stall the game.
			this.getServer().getScheduler().runTaskAsynchronously(this, new Runnable() {
				public void run() {
					Updater updater = new Updater(plugin, 69886, file, updateType, false);
					// Counts both a completed download and an available but not downloaded update
					// as an update.
					UPDATE = updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE || updater.getResult() == Updater.UpdateResult.SUCCESS;
					NAME = updater.getLatestName();
					// After a download, the new version takes effect only after a server restart,
					// as the log says.
					if(updater.getResult() == Updater.UpdateResult.SUCCESS) {
						logger.warning("[" + pdfFile.getName() + "]" + " Successfully downloaded an update for Infinite Machines!");
						logger.warning("[" + pdfFile.getName() + "]" + " Version: " + NAME);
						logger.warning("[" + pdfFile.getName() + "]" + " You have to restart your server to automatically apply the new version.");
					}
					else if(updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
						logger.warning("[" + pdfFile.getName() + "]" + " There is an update available for Infinite Machines.");
						logger.warning("[" + pdfFile.getName() + "]" + " Version: " + plugin.NAME);
						logger.warning("[" + pdfFile.getName() + "]" + " Visit http://dev.bukkit.org/bukkit-mods/infinite-machines/ if you would like to download it.");
						logger.warning("[" + pdfFile.getName() + "]" + " If you want to use the auto-updater in the future, check the config.yml of Infinite Machines.");
					}
				}
			});
		}
	}
	/*
	 * Vault stuff
	 */
	
	private boolean setupVault() {
		// The economy lookup runs only when a plugin named Vault is loaded and is a Vault
		// instance.
		Plugin vault = this.getServer().getPluginManager().getPlugin("Vault");
		if(vault != null & vault instanceof Vault) {
			logger.info("[" + pdfFile.getName() + "] Found Vault. Checking for economy plugin." );
			setupEconomy();
		}
		else{
			logger.info("[" + pdfFile.getName() + "] Vault was not found! Running without economy support!");
		}
		if(vault != null)
			return true;
		return false;
	}
	
	private boolean setupEconomy(){
		// Asks Bukkit's services manager for a registered Economy provider; when none exists,
		// economy stays null.
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
			logger.info("[" + pdfFile.getName() + "] Found economy plugin!");
		}
		else{
			logger.info("[" + pdfFile.getName() + "] No economy plugin found. Running without economy support.");
		}
		if(economy != null)
			return true;
		return false;
	}
	
	/**
	 * Returns null when Vault or an economy provider is missing, which CommandHandler treats as no
	 * price.
	 */
	public Economy getEco(){
		return this.economy;
	}
}
