// Stand-in for Bukkit's Location: a point and the distance to another.
package org.bukkit;

public record Location(double x, double y, double z) {
	public double distance(Location other) {
		// There is no world check here, unlike Bukkit, which throws for two worlds.
		return Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
	}
}
