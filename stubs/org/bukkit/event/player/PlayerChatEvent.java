// Stand-in for Bukkit's PlayerChatEvent: a chat line, its format (%1$s the display name, %2$s the message) and its recipients.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

public class PlayerChatEvent extends PlayerEvent {
	private final String message;
	private String format = "<%1$s> %2$s";
	private final Set<Player> recipients;
	
	public PlayerChatEvent(Player player, String message, Set<Player> recipients) {
		super(player);
		this.message = message;
		this.recipients = recipients;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getFormat() {
		return format;
	}
	
	public void setFormat(String format) {
		// Stored without a check; Bukkit's setFormat first tries the format and throws if it is
		// bad.
		this.format = format;
	}
	
	public Set<Player> getRecipients() {
		return recipients;
	}
}
