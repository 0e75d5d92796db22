package com.gc13.localchat;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat modes of one world, looked up by name or by shortcut command.
 */
public class LocalChatWorld {
	private HashMap<String, LocalChatMode> modes = new HashMap<String, LocalChatMode>();
	private LocalChatMode def;
	private HashMap<String, LocalChatMode> commands = new HashMap<String, LocalChatMode>();
	
	/**
	 * This function adds a new mode to the current world, and populate
	 * the ability to do the mode triggers from the world modes
	 * 
	 * @param mode
	 */
	public void addMode(String name, LocalChatMode mode) {
		// Commands are registered even for the default mode, and a later mode with the same
		// command replaces the earlier one.
		if(mode.getCommands() != null) {
			for(String command : mode.getCommands()) {
				commands.put(command, mode);
			}
		}
		// The default mode lives only in def, so getMode never finds it by name. A second default
		// replaces the first.
		if(mode.isDef()) {
			def = mode;
		} else {
			modes.put(name, mode);
		}
	}
	
	/**
	 * Get the requested mode or the mode that is activated
	 * by the command
	 * 
	 * @param name
	 * @return
	 */
	public LocalChatMode getMode(String name) {
		// Names are checked before commands, so a mode name wins over a command with the same
		// text.
		if(modes.containsKey(name)) {
			return modes.get(name);
		}
		if(commands.containsKey(name)) {
			return getCommandMode(name);
		}
		
		return null;
	}
	
	/**
	 * Get the mode that a command triggers
	 * 
	 * @param command
	 * @return The requested mode or null if there is none triggered
	 */
	public LocalChatMode getCommandMode(String command) {
		if(!commands.containsKey(command)) {
			return null;
		} 
		
		return commands.get(command);
	}
	
	/**
	 * Remove a mode from the world
	 * 
	 * @param name
	 */
	public void removeMode(String name) {
		if(modes.containsKey(name)) {
			modes.remove(name);
		}
	}

	/**
	 * Get the default mode
	 * 
	 * @return
	 */
	public LocalChatMode getDef() {
		return def;
	}

	/**
	 * Set the default mode
	 * 
	 * @param def
	 */
	public void setDef(LocalChatMode def) {
		this.def = def;
	}
	
	/**
	 * Return a list of all the modes in this world
	 * 
	 * @return String
	 */
	public String listModes() {
		// Starting with "default, " keeps the output non-empty, so the final trim always has ", "
		// to remove. Example: "default, local, l".
		String out = "default, ";
		
		for(Map.Entry<String,LocalChatMode> mode : modes.entrySet()) {
			out += mode.getKey() + ", ";
			
			for(Map.Entry<String,LocalChatMode> cMode : commands.entrySet()) {
				if(mode.getValue() == cMode.getValue()) {
					out += cMode.getKey() + ", ";
				}
			}
		}
		
		out = out.substring(0, out.length() - 2);
		
		return out;
	}
	
}
