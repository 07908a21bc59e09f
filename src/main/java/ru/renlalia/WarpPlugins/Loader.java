/*
 * Plugin entry point: onEnable stores the running instance in a static field, builds the
 * WarpManager, binds the warp and warpadmin commands and registers WarpListener, and onDisable
 * calls WarpManager.finish. The static accessors read that field, so they only work once onEnable
 * has run.
 */
package ru.renlalia.WarpPlugins;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import ru.renlalia.WarpPlugins.listeners.WarpListener;
import ru.renlalia.WarpPlugins.warps.WarpAdminCommand;
import ru.renlalia.WarpPlugins.warps.WarpCommand;
import ru.renlalia.WarpPlugins.warps.WarpManager;

public class Loader extends JavaPlugin {
	
	private static Loader instance;
	public WarpManager warpManager;
	
	@Override
	public void onEnable(){
		// Set before anything else so that objects built below can already reach
		// Loader.instance().
		Loader.instance = this;
		this.warpManager = new WarpManager();
		
		getCommand("warp").setExecutor(new WarpCommand());
		getCommand("warpadmin").setExecutor(new WarpAdminCommand());
		
		getServer().getPluginManager().registerEvents(new WarpListener(), this);
		
	}
	
	@Override
	public void onDisable(){
		WarpManager.finish();
	}
	
	/**
	 * Looks WorldGuard up by name on every call and returns null when it is absent or of another
	 * type.
	 */
	public static WorldGuardPlugin getWG(){
	    Plugin wg = Bukkit.getPluginManager().getPlugin("WorldGuard");
	    
	    // WorldGuard may not be loaded
	    if (wg == null || !(wg instanceof WorldGuardPlugin)) {
	        return null;
	    }
	    
	    return (WorldGuardPlugin) wg;
	}
		
	public static Loader instance(){
		return Loader.instance;		
	}
	
	public static WarpManager warpManager(){
		return Loader.instance().warpManager;
	}
	
}
