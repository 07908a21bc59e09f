// Stand-in for WorldGuard's ProtectedRegion: the box of blocks between two corners, and its
// owners' names (case-insensitive).
package com.sk89q.worldguard.protection.regions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;

/**
 * Concrete and box-shaped here, while WorldGuard's ProtectedRegion is abstract and leaves the box
 * to ProtectedCuboidRegion.
 */
public class ProtectedRegion {

	private final int[] min;
	private final int[] max;
	private final Set<String> owners = new HashSet<>();

	public ProtectedRegion(int[] corner1, int[] corner2, Collection<String> owners) {
		this.min = new int[3];
		this.max = new int[3];
		for (int i = 0; i < 3; i++) {
			this.min[i] = Math.min(corner1[i], corner2[i]);
			this.max[i] = Math.max(corner1[i], corner2[i]);
		}
		owners.forEach(o -> this.owners.add(o.toLowerCase()));
	}

	public boolean contains(Location l) {
		double[] p = {l.getX(), l.getY(), l.getZ()};
		for (int i = 0; i < 3; i++) {
			if (Math.floor(p[i]) < this.min[i] || Math.floor(p[i]) > this.max[i]) {
				return false;
			}
		}
		return true;
	}

	public boolean isOwner(String name) {
		return this.owners.contains(name.toLowerCase());
	}
}
