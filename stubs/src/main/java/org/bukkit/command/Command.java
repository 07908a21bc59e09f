// Stand-in for Bukkit's Command: what an executor is handed; PluginCommand holds the rest.
package org.bukkit.command;

public class Command {
}
