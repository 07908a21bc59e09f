// Stand-in for Bukkit's JavaPlugin: the server hands it its data folder, its commands from
// plugin.yml and its logger through init.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private Server server;
	private File dataFolder;
	private Map<String, PluginCommand> commands;
	private Logger logger;

	public void init(Server server, File dataFolder, Map<String, PluginCommand> commands, Logger logger) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.commands = commands;
		this.logger = logger;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginCommand getCommand(String name) {
		return this.commands.get(name);
	}

	public Server getServer() {
		return this.server;
	}

	public File getDataFolder() {
		return this.dataFolder;
	}

	public Logger getLogger() {
		return this.logger;
	}

	/** The stand-in keeps no config.yml, and the plugin reads none, so there is nothing to reload. */
	public void reloadConfig() {
	}
}
