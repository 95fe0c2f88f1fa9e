// Stand-in for Bukkit's org.bukkit.ChatColor: the colours the plug-in uses, printed as the section sign and a code.
package org.bukkit;

public enum ChatColor {
	DARK_RED('4'), RED('c'), GREEN('a'), WHITE('f'), GOLD('6'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
