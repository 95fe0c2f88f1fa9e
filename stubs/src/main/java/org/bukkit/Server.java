// Stand-in for a Bukkit server (org.bukkit.Server): its plug-ins folder, one world, the players' actions as events, commands typed, and the log.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File pluginsFolder;
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<String> log = new ArrayList<>();
	private final Logger minecraft = Logger.getLogger("Minecraft");
	private final Handler logHandler = new Handler() {
		public void publish(LogRecord record) {
			String line = "[" + record.getLevel() + "] " + record.getMessage();
			log.add(line);
			System.out.println(line);
		}

		public void flush() {
		}

		public void close() {
		}
	};

	public Server(File folder) {
		pluginsFolder = new File(folder, "plugins");
		minecraft.setUseParentHandlers(false);
		minecraft.addHandler(logHandler);
	}

	public File getPluginsFolder() {
		return pluginsFolder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld() {
		return world;
	}

	/** The lines logged through the "Minecraft" logger while this server ran. */
	public List<String> getLog() {
		return log;
	}

	/** Loads each jar in plugins/, then enables every plug-in. */
	public void start() throws Exception {
		File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			pluginManager.loadPlugin(jar);
		}
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			plugin.onEnable();
		}
	}

	/** Disables every plug-in, waits for their tasks and lets the log go. */
	public void stop() throws InterruptedException {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			plugin.onDisable();
		}
		scheduler.awaitTasks();
		minecraft.removeHandler(logHandler);
	}

	/** A typed line such as "inf dispenser", run by the executor of the plug-in command it names. */
	public boolean dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null) {
				return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
		sender.sendMessage("Unknown command.");
		return false;
	}

	public Player join(String name, String... permissions) {
		Player player = new Player(name, new Location(world, 0, 64, 0));
		player.addPermission(permissions);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/** The player places the item in his hand at the location; a container takes the item's display name. */
	public BlockPlaceEvent place(Player player, ItemStack inHand, Location location) {
		Block block = world.getBlockAt(location);
		BlockPlaceEvent event = pluginManager.callEvent(new BlockPlaceEvent(block, inHand, player));
		if (!event.isCancelled()) {
			block.setType(inHand.getType(), inHand.hasItemMeta() ? inHand.getItemMeta().getDisplayName() : null);
		}
		return event;
	}

	public BlockBreakEvent breakBlock(Player player, Location location) {
		Block block = world.getBlockAt(location);
		BlockBreakEvent event = pluginManager.callEvent(new BlockBreakEvent(block, player));
		if (!event.isCancelled()) {
			block.setType(Material.AIR);
		}
		return event;
	}

	public PlayerInteractEvent rightClick(Player player, Location location) {
		return pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, world.getBlockAt(location)));
	}

	/** A dispenser or dropper fires: one item out of it, and unless cancelled into the world in front of it. */
	public BlockDispenseEvent fire(Location location) {
		Block block = world.getBlockAt(location);
		ItemStack item = block.getState().getInventory().takeOne();
		if (item == null) {
			return null;
		}
		BlockDispenseEvent event = pluginManager.callEvent(new BlockDispenseEvent(block, item));
		if (!event.isCancelled()) {
			world.dropItemNaturally(location.add(1, 0, 0), item);
		}
		return event;
	}

	/** A hopper passes one item on: out of it, and unless cancelled into the destination. */
	public InventoryMoveItemEvent passOn(Location hopper, Inventory destination) {
		Inventory source = world.getBlockAt(hopper).getState().getInventory();
		ItemStack item = source.takeOne();
		if (item == null) {
			return null;
		}
		InventoryMoveItemEvent event = pluginManager.callEvent(new InventoryMoveItemEvent(source, item, destination));
		if (!event.isCancelled()) {
			event.getDestination().addItem(item);
		}
		return event;
	}
}
