// Stand-in for WorldGuard's plugin: one region manager a world.
package com.sk89q.worldguard.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.plugin.Plugin;

import com.sk89q.worldguard.protection.GlobalRegionManager;
import com.sk89q.worldguard.protection.managers.RegionManager;

public class WorldGuardPlugin implements Plugin {

	private final Map<String, RegionManager> managers = new HashMap<>();

	public RegionManager getRegionManager(World world) {
		return this.managers.computeIfAbsent(world.getName(), name -> new RegionManager());
	}

	public GlobalRegionManager getGlobalRegionManager() {
		return new GlobalRegionManager(this);
	}
}
