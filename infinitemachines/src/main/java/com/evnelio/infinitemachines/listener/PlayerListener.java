/*
 * Stops non-owners from opening owned machine containers and tells permitted players about a
 * plugin update when they join. A right-click on a dispenser, dropper or hopper whose inventory
 * title starts with the dark-red type word and " - " is cancelled unless the title names the
 * clicking player or the player holds infinitemachines.bypass. On join, the plugin's UPDATE flag
 * and the DownloadUpdate config value choose between an already-updated notice and an
 * update-available notice.
 */
package com.evnelio.infinitemachines.listener;

import com.evnelio.infinitemachines.InfiniteMachines;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Dropper;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements Listener {

    /**
     * Read for the UPDATE flag, NAME and config when a player joins.
     */
    private InfiniteMachines plugin;

    /**
     * Registers itself on construction, so one instance is enough to receive events.
     */
    public PlayerListener(InfiniteMachines instance) {
        this.plugin = instance;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only right-clicks on blocks open containers, so left-clicks and clicks in the air are
        // ignored.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block block = event.getClickedBlock();
            Player player = event.getPlayer();
            if (block != null) {
                if (block.getType() == Material.DISPENSER) {
                    Dispenser dispenser = (Dispenser) block.getState();
                    if (dispenser.getInventory().getName().startsWith(ChatColor.DARK_RED + "Dispenser - ")) {
                        // The whole title is compared with the one expected for this player; e.g.
                        // player Builder1 passes only if the title is exactly dark red +
                        // "Dispenser - Builder1".
                        if (!dispenser.getInventory().getName().equals(ChatColor.DARK_RED + "Dispenser - " + player.getName()) && !player.hasPermission("infinitemachines.bypass")) {
                            // This message has no color codes; the owner shown is the text after "
                            // - ".
                            player.sendMessage("Infinite Dispenser is owned by " + dispenser.getInventory().getName().split(" - ")[1]);
                            // Cancelling the interaction keeps the container's inventory from
                            // opening.
                            event.setCancelled(true);
                        }
                    }
                } else if (block.getType() == Material.DROPPER) {
                    Dropper dropper = (Dropper) block.getState();
                    if (dropper.getInventory().getName().startsWith(ChatColor.DARK_RED + "Dropper - ")) {
                        if (!dropper.getInventory().getName().equals(ChatColor.DARK_RED + "Dropper - " + player.getName()) && !player.hasPermission("infinitemachines.bypass")) {
                            player.sendMessage("Infinite Dropper is owned by " + dropper.getInventory().getName().split(" - ")[1]);
                            event.setCancelled(true);
                        }
                    }
                } else if (block.getType() == Material.HOPPER) {
                    Hopper hopper = (Hopper) block.getState();
                    if (hopper.getInventory().getName().startsWith(ChatColor.DARK_RED + "Hopper - ")) {
                        if (!hopper.getInventory().getName().equals(ChatColor.DARK_RED + "Hopper - " + player.getName()) && !player.hasPermission("infinitemachines.bypass")) {
                            player.sendMessage("Infinite Hopper is owned by " + hopper.getInventory().getName().split(" - ")[1]);
                            event.setCancelled(true);
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Nothing is sent when the plugin's UPDATE flag is false.
        if (plugin.UPDATE) {
            Player player = event.getPlayer();
            // Only players with infinitemachines.version see update notices.
            if (event.getPlayer().hasPermission("infinitemachines.version")) {
                // When true, the notice reports the update as already downloaded with a restart
                // pending; otherwise it points to manual download and the config option.
                if (plugin.getConfig().getBoolean("DownloadUpdate")) {
                    // NAME is shown as the label of the new version.
                    player.sendMessage(ChatColor.GOLD + "* " + ChatColor.GRAY + "Infinite Machines was automatically updated to " + ChatColor.GOLD + plugin.NAME);
                    player.sendMessage(ChatColor.GOLD + "* " + ChatColor.GRAY + "Don't forget to restart your server if you want to use the new version.");
                } else {
                    player.sendMessage(ChatColor.GOLD + "* " + ChatColor.GRAY + "There is an update available for Infinite Machines.");
                    player.sendMessage(ChatColor.GOLD + "* " + ChatColor.GRAY + "Version: " + ChatColor.GOLD + plugin.NAME);
                    player.sendMessage(ChatColor.GOLD + "* " + ChatColor.GRAY + "Visit " + ChatColor.GOLD + "http://dev.bukkit.org/bukkit-mods/infinite-machines/" + ChatColor.GRAY + " if you would like to download it.");
                    player.sendMessage(ChatColor.GOLD + "* " + ChatColor.GRAY + "If you want to use the auto-updater in the future, check the config.yml of Infinite Machines.");

                }
            }
        }
    }
}
