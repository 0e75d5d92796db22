package com.gc13.localchat;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Links Bukkit chat, command, join and quit events to the per-world chat modes and per-player
 * state held by Plugin.
 */
public class LocalChatListener implements Listener {
	private Plugin plugin;
	
	public LocalChatListener(Plugin plugin) {
		// Registers itself on construction, so creating an instance is enough to start receiving
		// events.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		
		this.plugin = plugin;
	}
	
	/**
	 * Listen for a player entering a shortcut command to talk in a mode
	 * 
	 * Switch the player into that mode and fire the chat event
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void cmd(PlayerCommandPreprocessEvent event) {
		if(event.isCancelled()) {
			return;
		}
				
		// A limit of 2 keeps everything after the first space as the message, so a bare command
		// with no text is left to the server.
		String part[] = event.getMessage().split(" ", 2);
		
		if(part.length != 2) {
			return;
		}
		
		// Drops the leading slash, so "/s hi there" looks up "s" and sends "hi there".
		String command = part[0].substring(1);
		String message = part[1];
		
		LocalChatWorld world;
		world = plugin.getWorld(event.getPlayer().getWorld());
		
		if(world == null) {
			return;
		}
		
		LocalChatMode mode;
		mode = world.getCommandMode(command);
		
		if(mode == null) {
			return;
		}
		
		LocalChatPlayer player;
		player = plugin.getPlayer(event.getPlayer());
		if(player == null) {
			return;
		}
		
		// Cancelled only once a mode and a tracked player are found, so unmatched commands still
		// reach their normal handlers.
		event.setCancelled(true);
		
		// The mode is set before chat() so localChat uses it, and localChat then resets it, making
		// a shortcut last one message.
		player.setCurrent(mode);
		
		event.getPlayer().chat(message);
	}
	
	/**
	 * Listen for a player joining and add them to the plugins store
	 * 
	 * @param event
	 */
	@EventHandler
	public void joinPlayer(PlayerJoinEvent event) {
		this.plugin.addPlayer(event.getPlayer());
	}
	
	/**
	 * Listen for a player leaving and remove them from the plugins store
	 * 
	 * @param event
	 */
	@EventHandler
	public void quitPlayer(PlayerQuitEvent event) {
		this.plugin.removePlayer(event.getPlayer());
	}
	
	/**
	 * Listen for a chat event at the highest priority and apply the
	 * player's chat mode: format, cost and recipients in range
	 * 
	 * Events that were already cancelled are skipped
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void localChat(PlayerChatEvent event) {
		if(event.isCancelled()) {
			return;
		}
		
		LocalChatWorld world;
		world = plugin.getWorld(event.getPlayer().getWorld());
		
		if(world == null) {
			return;
		}
		
		LocalChatPlayer player;
		player = plugin.getPlayer(event.getPlayer());
		
		if(player == null) {
			return;
		}
		
		LocalChatMode mode;
		mode = world.getDef();
		
		if(player.getCurrent() != null) {
			mode = player.getCurrent();
		}
		
		if(mode == null) {
			return;
		}
		
		if(mode.getWritePermission() != null) {
			if(!event.getPlayer().hasPermission(mode.getWritePermission())) {
				event.setCancelled(true);
				player.setCurrent(player.getToggle());
				return;
			}
		}
		
		// A custom format takes over the tag, which is prepended on its own only when no format is
		// set.
		Boolean format = false;

		if(mode.getFormat() != null) {
			String outFormat = mode.getFormat();
			
			// Maps placeholders to the format indices Bukkit fills in: 1 is the display name, 2
			// the message. "<tag> <name>: <text>" with tag "&a[L]" becomes "§a[L] %1$s: %2$s".
			outFormat = outFormat.replace("<name>","%1$s");
			outFormat = outFormat.replace("<text>","%2$s");
			
			if(mode.getTag() != null) {
				outFormat = outFormat.replace("<tag>", mode.getTag());
			}
			if(mode.getSuffix() != null) {
				outFormat = outFormat.replace("<suffix>", mode.getSuffix());
			}
			if(mode.getPrefix() != null) {
				outFormat = outFormat.replace("<prefix>", mode.getPrefix());
			}
			
			// Runs after substitution so colour codes inside tag, prefix and suffix are converted
			// too.
			outFormat = outFormat.replace("&", "§");
			
			event.setFormat(outFormat);
			format = true;
		}
		
		if(mode.getTag() != null && !format) {
			event.setFormat(mode.getTag().replace("&", "§") + event.getFormat());
		}
		
		Integer cost = mode.getPay();
		
		if(plugin.hasEconomySupport() && cost != null) {
			Economy econ = plugin.getEcon();
			
			// When the balance is short, the event is cancelled but the rest of the method still
			// runs.
			if(econ.getBalance(event.getPlayer().getName()) >= cost.intValue()) {
				plugin.getEcon().withdrawPlayer(event.getPlayer().getName(), cost.intValue());
			} else {
				event.setCancelled(true);
				event.getPlayer().sendMessage(plugin.getColour() + "You dont have enough " + econ.currencyNamePlural());
			}
		}
		
		if(!mode.isGlobal()) {
			// Recipients are rebuilt from scratch: only players in the sender's world within the
			// radius (inclusive) and holding the read permission, if one is set.
			event.getRecipients().clear();
			
			for(Player worldPlayer : event.getPlayer().getWorld().getPlayers()) {
				if(worldPlayer.getLocation().distance(event.getPlayer().getLocation()) <= mode.getRadius()) {
					if(mode.getReadPermission() != null) {
						if(!worldPlayer.hasPermission(mode.getReadPermission())) {
							continue;
						}
					}
					
					event.getRecipients().add(worldPlayer);
				} else if(!event.isCancelled() && plugin.getPlayer(worldPlayer).isSpying() && worldPlayer != event.getPlayer()) {
					// Spies out of range get their own copy with the placeholders filled in by
					// hand, because they are not recipients. The sender never gets one, nor does
					// anyone when the message was not paid for.
					String message = plugin.getConfig().getString("spy_tag", "").replace("&", "§") + event.getFormat();
					message = message.replace("%1$s", event.getPlayer().getDisplayName());
					message = message.replace("%2$s", event.getMessage());
					worldPlayer.sendMessage(message);
				}
			}
		}
		
		// Falls back to the persistent toggle, or to the world default when none is set.
		if(player.getToggle() != null) {
			player.setCurrent(player.getToggle());
		} else {
			player.setCurrent(null);
		}
	}
}
