// Stand-in for Bukkit's org.bukkit.entity.Player: a name, permissions, an inventory, a place in a world, and the chat lines sent to him.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements CommandSender {
	private final String name;
	private final Location location;
	private final Map<String, Boolean> permissions = new LinkedHashMap<>();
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
		// An unset permission is false in this stub; Bukkit would apply the permission's default,
		// such as true for operators.
		return permissions.getOrDefault(permission, false);
	}

	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		Set<PermissionAttachmentInfo> infos = new HashSet<>();
		for (Map.Entry<String, Boolean> permission : permissions.entrySet()) {
			infos.add(new PermissionAttachmentInfo(permission.getKey(), permission.getValue()));
		}
		return infos;
	}

	/** Stand-in only: grants permissions, as a permissions plug-in would. */
	public void addPermission(String... granted) {
		for (String permission : granted) {
			addPermission(permission, true);
		}
	}

	/** Stand-in only: sets a permission to true or, negated, to false. */
	public void addPermission(String permission, boolean value) {
		permissions.put(permission, value);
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
