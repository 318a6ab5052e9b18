// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in and the
// server stand-in call.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;
	
	public void setExecutor(CommandExecutor executor){
		this.executor = executor;
	}
	
	public boolean execute(CommandSender sender, String label, String[] args){
		return executor.onCommand(sender, this, label, args);
	}
}
