// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a command that a plug-in's plugin.yml declares, with its executor.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Stand-in only: runs the executor, as the server does for a typed command. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
