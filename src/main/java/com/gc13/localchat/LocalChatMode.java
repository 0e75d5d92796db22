/*
 * A plain holder of one mode's settings: each field is read and written only through its accessor
 * pair, no setter checks its value, and every field keeps its Java default (false, null or 0)
 * until its setter runs.
 */
package com.gc13.localchat;

import java.util.List;

/**
 * One chat mode of a world file: who may read and write it, how it is formatted, what it costs
 * and how far it reaches.
 */
public class LocalChatMode {
	private boolean def;
	private boolean global;
	private String format;
	private String tag;
	private String prefix;
	private String suffix;
	private String readPermission;
	private String writePermission;
	/**
	 * Null until setPay runs, and setPay takes an int, so once it is set it can never go back to
	 * null; a null read means setPay was never called.
	 */
	private Integer pay;
	/**
	 * A short, so no radius above 32767 fits, and a caller holding an int must cast it to call
	 * setRadius.
	 */
	private short radius;
	private List<String> commands;
	
	public boolean isDef() {
		return def;
	}
	
	public void setDef(boolean def) {
		this.def = def;
	}
	
	public boolean isGlobal() {
		return global;
	}
	
	public void setGlobal(boolean global) {
		this.global = global;
	}
	
	public String getFormat() {
		return format;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}
	
	public String getTag() {
		return tag;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	public String getSuffix() {
		return suffix;
	}
	
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
	public String getReadPermission() {
		return readPermission;
	}
	
	public void setReadPermission(String readPermission) {
		this.readPermission = readPermission;
	}
	
	public String getWritePermission() {
		return writePermission;
	}
	
	public void setWritePermission(String writePermission) {
		this.writePermission = writePermission;
	}
	
	public Integer getPay() {
		return pay;
	}
	
	public void setPay(int pay) {
		this.pay = pay;
	}
	
	public short getRadius() {
		return radius;
	}
	
	public void setRadius(short radius) {
		this.radius = radius;
	}
	
	public List<String> getCommands() {
		return commands;
	}
	
	public void setCommands(List<String> commands) {
		// Stores the caller's list itself, not a copy, so later changes to that list show up
		// through getCommands.
		this.commands = commands;
	}
}
