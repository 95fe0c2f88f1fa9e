/*
 * Plugin entry point: enabling registers the /inf executor, builds the config handler and both
 * listeners, starts metrics and schedules an optional update check. createMachine and
 * addToInventory are shared by the command and the block listener. A machine is a plain dispenser,
 * dropper or hopper item whose dark-red display name ends with " - " and the owner's name, and the
 * block listener matches and splits that text. UPDATE and NAME are written only by the background
 * update task.
 */
package com.evnelio.infinitemachines;

import com.evnelio.infinitemachines.listener.BlockListener;
import com.evnelio.infinitemachines.listener.PlayerListener;
import com.evnelio.infinitemachines.util.Metrics;
import com.evnelio.infinitemachines.util.Updater;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class InfiniteMachines extends JavaPlugin {

	public Logger logger = Logger.getLogger("Minecraft.InfiniteMachines");
	private PluginDescriptionFile pdfFile;
	public ConfigHandler ch;
	public BlockListener bl;
	public PlayerListener pl;
	
	/**
	 * Both are set from an asynchronous task, so they hold false and empty until it finishes, and
	 * keep those values when CheckUpdate is off.
	 */
	public boolean UPDATE = false;
	public String NAME = "";

	@Override
	public void onEnable() {
		pdfFile = this.getDescription();

		registerCommands();

		// ch must exist before the listeners are built, because BlockListener's handlers call
		// plugin.ch as soon as its constructor registers them.
		ch = new ConfigHandler(this);
		bl = new BlockListener(this);
		pl = new PlayerListener(this);

		startMetrics();
		updateCheck();

		logger.info("[" + pdfFile.getName() + "]" + " version "
				+ pdfFile.getVersion() + " enabled!");
	}

	@Override
	public void onDisable() {
		logger.info("[" + pdfFile.getName() + "]" + " version "
				+ pdfFile.getVersion() + " disabled!");
	}

	private void registerCommands() {
		getCommand("inf").setExecutor(new CommandHandler(this));
	}

	/**
	 * Type matching ignores case, and the owner is appended after " - ": createMachine("hopper",
	 * "p1") gives a hopper named dark red "Infinite Hopper - p1".
	 */
	public ItemStack createMachine(String type, String playername) {
		ItemStack itemstack = null;
		ItemMeta itemmeta = null;

		if (type.equalsIgnoreCase("dispenser")) {
			itemstack = new ItemStack(Material.DISPENSER);
			itemmeta = itemstack.getItemMeta();
			itemmeta.setDisplayName(ChatColor.DARK_RED + "Infinite Dispenser"
					+ " - " + playername);
		} else if (type.equalsIgnoreCase("dropper")) {
			itemstack = new ItemStack(Material.DROPPER);
			itemmeta = itemstack.getItemMeta();
			itemmeta.setDisplayName(ChatColor.DARK_RED + "Infinite Dropper"
					+ " - " + playername);
		} else if (type.equalsIgnoreCase("hopper")) {
			itemstack = new ItemStack(Material.HOPPER);
			itemmeta = itemstack.getItemMeta();
			itemmeta.setDisplayName(ChatColor.DARK_RED + "Infinite Hopper"
					+ " - " + playername);
		}

		itemstack.setItemMeta(itemmeta);

		return itemstack;
	}

	/**
	 * firstEmpty returns -1 when no slot is free, and the item is then dropped at the player's
	 * location instead of being lost.
	 */
	public void addToInventory(Player player, ItemStack itemstack) {
		if (player.getInventory().firstEmpty() != -1) {
			player.getInventory().addItem(itemstack);
		} else {
			player.getWorld().dropItemNaturally(player.getLocation(), itemstack);
		}
	}
	
	/**
	 * Exceptions from building or starting Metrics are swallowed, so a failure there does not stop
	 * the plugin from enabling.
	 */
	private void startMetrics() {
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Runs only when CheckUpdate is true, and DownloadUpdate chooses between DEFAULT (download)
	 * and NO_DOWNLOAD (check only). The Updater runs in a scheduler async task, so its work does
	 * not block the server thread.
	 */
	protected void updateCheck() {
		if (getConfig().getBoolean("CheckUpdate")) {
			// Final copies let the anonymous Runnable capture the plugin, its jar file and the
			// chosen mode.
			final InfiniteMachines plugin = this;
			final File file = this.getFile();
			final Updater.UpdateType updateType = getConfig().getBoolean(
					"DownloadUpdate") ? Updater.UpdateType.DEFAULT
					: Updater.UpdateType.NO_DOWNLOAD;

			getServer().getScheduler().runTaskAsynchronously(this,
					new Runnable() {
						public void run() {
							Updater updater = new Updater(plugin, 69886, file,
									updateType, false);
							// UPDATE is true only for UPDATE_AVAILABLE, so a successful download
							// leaves it false.
							UPDATE = updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE;
							NAME = updater.getLatestName();
							
							// SUCCESS logs that a restart applies the new version, and
							// UPDATE_AVAILABLE logs how to get it. Any other result logs nothing.
							if (updater.getResult() == Updater.UpdateResult.SUCCESS) {
								logger.warning("["
										+ pdfFile.getName()
										+ "]"
										+ " Successfully downloaded an update for Infinite Machines!");
								logger.warning("["
										+ pdfFile.getName()
										+ "]"
										+ " Version: "
										+ NAME);
								logger.warning("["
										+ pdfFile.getName()
										+ "]"
										+ " You have to restart your server to automatically apply the new version.");

							} else if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
								logger.warning("["
										+ pdfFile.getName()
										+ "]"
										+ " There is an update available for Infinite Machines.");
								logger.warning("["
										+ pdfFile.getName()
										+ "]"
										+ " Version: "
										+ plugin.NAME);
								logger.warning("["
										+ pdfFile.getName()
										+ "]"
										+ " Visit http://dev.bukkit.org/bukkit-mods/infinite-machines/ if you would like to download it.");
								logger.warning("["
										+ pdfFile.getName()
										+ "]"
										+ " If you want to use the auto-updater in the future, check the config.yml of Infinite Machines.");
							}
						}
					});
		}
	}

}
