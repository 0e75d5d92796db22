// Stand-in for Bukkit's Command: its usage, sent when the plug-in's onCommand returns false.
package org.bukkit.command;

public class Command {
	private String usage;
	
	public Command(String usage) {
		this.usage = usage;
	}
	
	public String getUsage() {
		return usage;
	}
	
	public void setUsage(String usage) {
		this.usage = usage;
	}
}
