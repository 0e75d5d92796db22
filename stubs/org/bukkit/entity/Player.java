// Stand-in for Bukkit's Player: a player of the stand-in server, who chats and runs commands through it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final World world;
	private final Location location;
	private final Set<String> permissions = new HashSet<>();
	/** Every message this player was sent, in order. */
	public final List<String> received = new ArrayList<>();
	
	public Player(Server server, String name, World world, Location location) {
		this.server = server;
		this.name = name;
		this.world = world;
		this.location = location;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDisplayName() {
		return name;
	}
	
	public World getWorld() {
		return world;
	}
	
	public Location getLocation() {
		return location;
	}
	
	public void addPermission(String permission) {
		permissions.add(permission);
	}
	
	public boolean hasPermission(String permission) {
		// Only permissions added here count; Bukkit also weighs operator status and permission
		// defaults.
		return permissions.contains(permission);
	}
	
	public void sendMessage(String message) {
		received.add(message);
		System.out.println(name + " <- " + message);
	}
	
	/** Types a line: a command when it starts with a slash, else chat to every recipient left in the event. */
	public void chat(String text) {
		if(text.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, text);
			server.getPluginManager().callEvent(event);
			if(!event.isCancelled()) {
				server.dispatchCommand(this, text.substring(1));
			}
			return;
		}
		PlayerChatEvent event = new PlayerChatEvent(this, text, new LinkedHashSet<>(server.getOnlinePlayers()));
		server.getPluginManager().callEvent(event);
		if(!event.isCancelled()) {
			for(Player recipient : event.getRecipients()) {
				recipient.sendMessage(String.format(event.getFormat(), getDisplayName(), text));
			}
		}
	}
}
