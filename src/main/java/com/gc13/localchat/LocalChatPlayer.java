/*
 * Three independent fields with no logic: both mode references start null, and nothing here keeps
 * current and toggle consistent with each other.
 */
package com.gc13.localchat;

/**
 * Per-player state: the mode of the next message, the mode toggled on, and whether the player
 * spies on chat out of range.
 */
public class LocalChatPlayer {
	private LocalChatMode current;
	private LocalChatMode toggle;
	private boolean spying;
	
	public LocalChatMode getCurrent() {
		return current;
	}
	
	public void setCurrent(LocalChatMode current) {
		this.current = current;
	}
	
	public LocalChatMode getToggle() {
		return toggle;
	}
	
	public void setToggle(LocalChatMode toggle) {
		this.toggle = toggle;
	}
	
	public boolean isSpying() {
		return spying;
	}
	
	public void setSpying(boolean spying) {
		this.spying = spying;
	}
}
