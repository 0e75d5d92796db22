/*
 * Loads chat modes per world and keeps the per-player chat state that the chat listener reads
 * through the getters here. onEnable writes config defaults, creates the world and player maps,
 * fills them through loadConfig, registers the listener and then tries to hook a Vault economy.
 * Each world file in the data folder becomes a LocalChatWorld keyed by the loaded Bukkit world of
 * the same name. The "lc" command reloads or toggles spying. The toggle aliases set a player's
 * sticky mode, which the listener restores as the current mode after each message.
 */
package com.gc13.localchat;

import java.io.File;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Plugin extends JavaPlugin {
	private HashMap<World,LocalChatWorld> worlds;
	/**
	 * Filled for online players by loadConfig and for joining players by addPlayer, so a player
	 * with no entry gets no local chat handling.
	 */
	private HashMap<Player,LocalChatPlayer> players;
	private ChatColor colour;
	/**
	 * Stays null unless both the Vault plugin and an Economy registration exist, which turns chat
	 * costs off.
	 */
	private Economy econ;
	
	public void onEnable() {
		getConfig().addDefault("toggle_clear_message", "Toggle cleared");
		getConfig().addDefault("toggle_wrong_arguments_message", "Usage is toggle <mode>");
		getConfig().addDefault("toggle_no_world_message", "There are no chat modes for this world.");
		getConfig().addDefault("toggle_no_mode_message", "That is not an available mode.");
		getConfig().addDefault("toggle_success_message", "Toggle Set");
		getConfig().addDefault("toggle_display_modes", true);
		getConfig().addDefault("spy_tag", "[SPY]");
		getConfig().addDefault("message_colour", "gold");
		getConfig().options().copyDefaults(true);
		getConfig().options().header("Global Configuration Options for LocalChat\n");
		saveConfig();
		
		// Both maps must exist before loadConfig, which writes into them.
		worlds = new HashMap<World,LocalChatWorld>();
		players = new HashMap<Player,LocalChatPlayer>();
		
		loadConfig();
		new LocalChatListener(this);
		
		if(getServer().getPluginManager().getPlugin("Vault") == null) {
			return;
		}
		
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		
		if(rsp == null) {
			return;
		}
		
		econ = rsp.getProvider();
	}
	
	public void onDisable() {
		if(worlds != null) {
			worlds.clear();
		}
		if(players != null) {
			players.clear();
		}
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Anything not handled under "lc", such as a missing permission or an unknown subcommand,
		// falls through to the final return false.
		if(label.equals("lc")) {
			if(args.length == 0) {
				command.setUsage(colour + "Valid commands: reload, spy");
				return false;
			}
			
			String subCommand = args[0];
			
			if(subCommand.equals("reload") && sender.hasPermission("localchat.admin.reload")) {
				// Clearing players as well means loadConfig gives every online player a fresh
				// state, so toggles and spy flags reset on reload.
				worlds.clear();
				players.clear();
				
				loadConfig();
				
				sender.sendMessage(colour + "Config reloaded");
				return true;
			}
			
			if(subCommand.equals("spy") && sender instanceof Player && sender.hasPermission("localchat.admin.spy")) {
				Player player = (Player) sender;
				LocalChatPlayer localPlayer = getPlayer(player);
				
				if(localPlayer != null) {
					if(localPlayer.isSpying()) {
						localPlayer.setSpying(false);
						sender.sendMessage(colour + "Chat spy disabled");
					} else {
						localPlayer.setSpying(true);
						sender.sendMessage(colour + "Chat spy enabled");
					}
					
					return true;
				}
			}
		}
		
		if(label.equals("toggle") || label.equals("chat") || label.equals("tg") || label.equals("to") || label.equals("c")) {
			// With no arguments from a known player, both toggle and current are cleared, so the
			// listener falls back to the world's default mode; other senders reach the usage
			// message below.
			if(args.length == 0 && sender instanceof Player) {
				Player player = (Player)sender;
				
				LocalChatPlayer localPlayer = getPlayer(player);
				
				if(localPlayer != null) {
					localPlayer.setToggle(null);
					localPlayer.setCurrent(null);
					sender.sendMessage(colour + getConfig().getString("toggle_clear_message"));
					return true;
				}
			}
			
			if(args.length != 1) {
				command.setUsage(colour + getConfig().getString("toggle_wrong_arguments_message"));
				return false;
			}

			if(sender instanceof Player) {
				Player player = (Player)sender;
				
				LocalChatWorld world;
				
				world = getWorld(player.getWorld());
				
				if(world == null) {
					command.setUsage(colour + getConfig().getString("toggle_no_world_message"));
					return false;
				}
				
				LocalChatMode mode;
				mode = world.getMode(args[0]);
				
				Boolean skipCheck = false;
				
				// "default" is special: a null mode clears the toggle, so chat uses the world's
				// default even if a mode is named "default".
				if(args[0].equals("default")) {
					mode = null;
					skipCheck = true;
				}
				
				if(mode == null && !skipCheck) {
					command.setUsage(colour + getConfig().getString("toggle_no_mode_message"));
					
					if(getConfig().getBoolean("toggle_display_modes")) {
						// When mode listing is enabled this usage replaces the no-mode message
						// rather than adding to it.
						command.setUsage(colour + "Valid modes are: " + world.listModes());
					}
					
					return false;
				}
				
				LocalChatPlayer localPlayer = getPlayer(player);
				
				if(localPlayer != null) {
					// The toggle persists across messages; the listener puts current back to it
					// after each chat.
					localPlayer.setToggle(mode);
					localPlayer.setCurrent(mode);
					sender.sendMessage(colour + getConfig().getString("toggle_success_message"));
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void loadConfig() {
		try {
			// The name is uppercased to match the enum constant, e.g. "gold" becomes GOLD; an
			// unknown or missing name throws and falls back to GOLD.
			colour = ChatColor.valueOf(getConfig().getString("message_colour").toUpperCase());
		} catch(Exception e) {
			colour = ChatColor.GOLD;
		}
		
		File folder = getDataFolder();
		
		if(!folder.exists()) {
			folder.mkdir();
		}
		
		// Every file except config.yml is parsed, and each top-level key becomes one mode.
		for(File file : folder.listFiles()) {
			if(file.getName().equals("config.yml")) {
				continue;
			}
			
			try {
				LocalChatWorld localChatWorld = new LocalChatWorld();
				YamlConfiguration config = new YamlConfiguration();
				config.load(file);
				
				for(String key : config.getKeys(false)) {
					LocalChatMode mode = new LocalChatMode();
					
					mode.setDef(config.getBoolean(key + ".default", false));
					mode.setGlobal(config.getBoolean(key + ".global", false));
					
					mode.setFormat(config.getString(key + ".format"));
					mode.setReadPermission(config.getString(key + ".read_permission"));
					mode.setWritePermission(config.getString(key + ".write_permission"));
					mode.setSuffix(config.getString(key + ".suffix"));
					mode.setPrefix(config.getString(key + ".prefix"));
					mode.setWritePermission(config.getString(key + ".write_permission"));
					mode.setTag(config.getString(key + ".tag"));
					
					// getInt gives 0 for a missing key, so a mode without pay or radius gets 0 for
					// it.
					mode.setPay(config.getInt(key + ".pay"));
					mode.setRadius((short)config.getInt(key + ".radius"));
					
					mode.setCommands(config.getStringList(key + ".commands"));
					
					localChatWorld.addMode(key, mode);
				}
				
				// The world name is the file name minus ".yml", e.g. "world_nether.yml" gives
				// "world_nether". Files with other names are parsed but never stored, and files
				// for worlds that are not loaded are skipped.
				if(file.getName().endsWith(".yml")) {
					String worldName = file.getName().substring(0, file.getName().length()-4);
					
					World bukkitWorld = getServer().getWorld(worldName);
					
					if(bukkitWorld == null) {
						continue;
					}
					
					worlds.put(bukkitWorld, localChatWorld);
					getLogger().info("Loaded world config file for world: " + worldName);
				}
			} catch(Exception e) {
				getLogger().warning("Error in config file: " + file);
				getLogger().warning(e.getMessage());
				getLogger().warning("Please insure you have no tabs in your yml file");
			}
		}
		
		for(Player player : getServer().getOnlinePlayers()) {
			players.put(player, new LocalChatPlayer());	
		}
	}
	
	public void removePlayer(Player player) {
		if(players.containsKey(player)) {
			players.remove(player);
		}
	}
	
	public void addPlayer(Player player) {
		players.put(player, new LocalChatPlayer());
	}
	
	/**
	 * Returns null for a player with no entry, and each caller checks for that.
	 */
	public LocalChatPlayer getPlayer(Player player) {
		if(players.containsKey(player)) {
			return players.get(player);
		}
		
		return null;
	}
	
	/**
	 * Null means the world has no config file, and the listener then leaves chat untouched.
	 */
	public LocalChatWorld getWorld(World world) {
		if(!worlds.containsKey(world)) {
			return null;
		}
		
		return worlds.get(world);
	}
	
	public boolean hasEconomySupport() {
		if(econ != null) {
			return true;
		}
		
		return false;
	}
	
	public Economy getEcon() {
		return econ;
	}
	
	public ChatColor getColour() {
		return colour;
	}
}
