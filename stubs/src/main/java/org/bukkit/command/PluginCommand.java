// Stand-in for Bukkit's PluginCommand: a command from plugin.yml, run by its executor; when the
// executor returns false the sender gets the usage line, as on a server.
package org.bukkit.command;

public class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String usage) {
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void execute(CommandSender sender, String label, String[] args) {
		// No permission check; Bukkit's PluginCommand tests one first.
		if (!this.executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(this.usage.replace("<command>", label));
		}
	}
}
