// Stand-in for Bukkit's ChatColor: the colours the plugin uses, as their § codes.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only RED; Bukkit's ChatColor defines every colour.
	 */
	RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + this.code;
	}
}
