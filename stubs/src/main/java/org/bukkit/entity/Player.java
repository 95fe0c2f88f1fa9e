// Stand-in for Bukkit's org.bukkit.entity.Player: a name, permissions, an inventory, a place in a world, and the chat lines sent to him.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements CommandSender {
	private final String name;
	private final Location location;
	private final Set<String> permissions = new LinkedHashSet<>();
	private final List<String> messages = new ArrayList<>();
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		Set<PermissionAttachmentInfo> infos = new HashSet<>();
		for (String permission : permissions) {
			infos.add(new PermissionAttachmentInfo(permission));
		}
		return infos;
	}

	/** Stand-in only: grants permissions, as a permissions plug-in would. */
	public void addPermission(String... granted) {
		for (String permission : granted) {
			permissions.add(permission);
		}
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[to " + name + "] " + message);
	}

	/** Stand-in only: the chat lines sent to this player. */
	public List<String> getMessages() {
		return messages;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}
}
