// Stand-in for Bukkit's org.bukkit.permissions.PermissionAttachmentInfo: one permission a player holds.
package org.bukkit.permissions;

public class PermissionAttachmentInfo {
	private final String permission;

	public PermissionAttachmentInfo(String permission) {
		this.permission = permission;
	}

	public String getPermission() {
		return permission;
	}
}
