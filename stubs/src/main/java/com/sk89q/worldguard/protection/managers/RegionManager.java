// Stand-in for WorldGuard's RegionManager: one world's regions by id.
package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {

	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

	public void addRegion(String id, ProtectedRegion region) {
		this.regions.put(id.toLowerCase(), region);
	}

	public ApplicableRegionSet getApplicableRegions(Location location) {
		List<ProtectedRegion> found = new ArrayList<>();
		for (ProtectedRegion region : this.regions.values()) {
			if (region.contains(location)) {
				found.add(region);
			}
		}
		// Found regions keep the order they were added in, while WorldGuard sorts a point's
		// regions by priority.
		return new ApplicableRegionSet(found);
	}
}
