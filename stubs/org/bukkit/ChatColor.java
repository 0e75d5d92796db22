// Stand-in for Bukkit's ChatColor (Bukkit's API can't be had here): the colours, each printing as § and its code.
package org.bukkit;

public enum ChatColor {
	BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE;
	
	public String toString() {
		return "§" + Integer.toHexString(ordinal());
	}
}
