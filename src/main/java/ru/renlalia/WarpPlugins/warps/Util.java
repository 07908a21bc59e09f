package ru.renlalia.WarpPlugins.warps;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Keeps a warp's place in its yml file as one string: "world;x;y;z;yaw;pitch".
 */
public class Util {

	public static String locToString(Location loc) {
		return loc.getWorld().getName() + ";" + loc.getX() + ";" + loc.getY() + ";" + loc.getZ() + ";" + loc.getYaw() + ";" + loc.getPitch();
	}

	public static Location stringToLoc(String str) {
		String[] s = str.split(";");
		// Reads the fields in the order locToString writes them; a world that is not loaded gives
		// a null world.
		return new Location(Bukkit.getWorld(s[0]), Double.parseDouble(s[1]), Double.parseDouble(s[2]), Double.parseDouble(s[3]), Float.parseFloat(s[4]), Float.parseFloat(s[5]));
	}
}
