// Stand-in for WorldGuard's GlobalRegionManager: gives each world's region manager.
package com.sk89q.worldguard.protection;

import org.bukkit.World;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;

public class GlobalRegionManager {

	private final WorldGuardPlugin plugin;

	public GlobalRegionManager(WorldGuardPlugin plugin) {
		this.plugin = plugin;
	}

	public RegionManager get(World world) {
		return this.plugin.getRegionManager(world);
	}
}
