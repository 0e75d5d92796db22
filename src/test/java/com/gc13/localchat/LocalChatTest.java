/*
 * Each test writes world files into its own empty folder, starts a Server that enables the
 * plug-in, and joins players at set coordinates. Players type lines through Player.chat, and the
 * test then compares, in order, every message each player was sent. Colour codes arrive as § and a
 * hex digit, so a tag '&7' shows as §7, and the plug-in's replies start with §6. Positions matter
 * because local modes reach only players within their radius.
 */
package com.gc13.localchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Players join the stand-in server that loads the plug-in from plugin.yml, and type chat and commands.
 */
class LocalChatTest {
	/**
	 * Three modes: near is the default, reaches 10 blocks, carries tag &7 and has shortcut l; fmt
	 * has its own format, needs r to read and w to write, and claims the command name global;
	 * global reaches everyone, costs 5 and has shortcut g.
	 */
	static final String WORLD = "near:\n default: true\n radius: 10\n tag: '&7'\n commands: [l]\n"
			+ "fmt:\n format: '&a<tag><prefix><name><suffix>: <text>'\n tag: '[F]'\n prefix: '<'\n suffix: '>'\n"
			+ " radius: 10\n read_permission: r\n write_permission: w\n commands: [global]\n"
			+ "global:\n global: true\n pay: 5\n commands: [g]\n";
	
	/**
	 * JUnit gives each test a fresh empty folder, used as the plug-in's data folder, so config.yml
	 * and world files never carry over between tests.
	 */
	@TempDir
	File folder;
	
	/** Writes the named files into the data folder and starts a server with the worlds world and other. */
	Server start(boolean vault, String... files) throws Exception {
		// files alternates names and contents, so an odd count fails with
		// ArrayIndexOutOfBoundsException on the missing content.
		for(int i = 0; i < files.length; i += 2) {
			Files.writeString(new File(folder, files[i]).toPath(), files[i + 1]);
		}
		return new Server(folder, vault, "world", "other");
	}
	
	@Test
	void enableWritesConfigAndLoadsOnlyGoodFilesOfLoadedWorlds() throws Exception {
		List<String> log = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger logger = Logger.getLogger("LocalChat");
		// Attached before the server starts because the plug-in logs while it enables, and removed
		// right after so later tests add nothing to this list.
		logger.addHandler(handler);
		// nowhere.yml names no loaded world and other.yml indents with a tab, which YAML forbids,
		// so world.yml is the only file that loads.
		Server server = start(false, "world.yml", WORLD, "nowhere.yml", WORLD, "other.yml", "a:\n\tradius: 5\n");
		logger.removeHandler(handler);
		String config = Files.readString(new File(folder, "config.yml").toPath());
		assertTrue(config.startsWith("# Global Configuration Options for LocalChat\ntoggle_clear_message: Toggle cleared\n"), config);
		assertTrue(config.contains("spy_tag: '[SPY]'"), config);
		assertTrue(log.contains("Loaded world config file for world: world"), log.toString());
		assertTrue(log.contains("Error in config file: " + new File(folder, "other.yml")), log.toString());
		assertEquals(4, log.size(), log.toString());
		Player a = server.join("a", "world", 0, 0, 0);
		a.chat("hi");
		// Chat without any toggle uses the default mode near, with its &7 tag turned into §7 and
		// the event's default '<name> text' format.
		assertEquals(List.of("§7<a> hi"), a.received);
	}
	
	@Test
	void chatReachesPlayersInRangeWithPermissionsAndFormat() throws Exception {
		Server server = start(false, "world.yml", WORLD);
		Player a = server.join("a", "world", 0, 0, 0);
		// b is sqrt(6²+8²) = 10 blocks away, exactly on near's radius of 10, and still hears near
		// chat; c, at 11, does not.
		Player b = server.join("b", "world", 6, 0, 8);
		Player c = server.join("c", "world", 0, 11, 0);
		a.chat("hi");
		a.chat("/toggle fmt");
		// Toggling fmt needs no permission, but this line reaches nobody, not even a, because a
		// lacks w.
		a.chat("unwritten");
		a.addPermission("w");
		b.addPermission("r");
		// Now a has w and b has r, so the line goes only to b, since a lacks r; fmt's format fills
		// in to §a[F]<a>: formatted.
		a.chat("formatted");
		a.chat("/toggle global");
		// global ignores distance and adds no tag, so all three get the plain '<a> all'.
		a.chat("all");
		assertEquals(List.of("§7<a> hi", "§6Toggle Set", "§6Toggle Set", "<a> all"), a.received);
		assertEquals(List.of("§7<a> hi", "§a[F]<a>: formatted", "<a> all"), b.received);
		assertEquals(List.of("<a> all"), c.received);
	}
	
	@Test
	void shortcutSendsOneMessageInItsMode() throws Exception {
		Server server = start(false, "world.yml", WORLD);
		Player a = server.join("a", "world", 0, 0, 0);
		Player c = server.join("c", "world", 50, 0, 0);
		a.chat("/toggle global");
		// /l sends one line in near and leaves the toggle on global, so c, 50 blocks off, misses
		// 'once' but gets 'toggled'.
		a.chat("/l once");
		// The command global belongs to fmt, whose w a lacks, so nothing is sent and no reply
		// comes.
		a.chat("/global unwritten");
		a.chat("toggled");
		// nope matches no mode, so the line goes on to the server, which knows no such command.
		a.chat("/nope x");
		assertEquals(List.of("§6Toggle Set", "§7<a> once", "<a> toggled", "Unknown command"), a.received);
		assertEquals(List.of("<a> toggled"), c.received);
	}
	
	@Test
	void toggleSetsDefaultsClearsAndExplains() throws Exception {
		Server server = start(false, "world.yml", WORLD, "config.yml", "toggle_display_modes: false\n");
		Player a = server.join("a", "world", 0, 0, 0);
		Player o = server.join("o", "other", 0, 0, 0);
		// tg reaches the same toggle as /toggle.
		a.chat("/tg global");
		// default picks the mode marked default: true, which is near here.
		a.chat("/toggle default");
		a.chat("near");
		a.chat("/toggle global");
		// /c clears the toggle with the configured message, and later chat falls back to near.
		a.chat("/c");
		a.chat("cleared");
		a.chat("/toggle a b");
		// With toggle_display_modes false, an unknown mode gets the plain refusal instead of the
		// list of modes.
		a.chat("/toggle nope");
		// The world other has no world file in this test, so o has no modes at all.
		o.chat("/toggle global");
		assertEquals(List.of("§6Toggle Set", "§6Toggle Set", "§7<a> near", "§6Toggle Set", "§6Toggle cleared", "§7<a> cleared",
				"§6Usage is toggle <mode>", "§6That is not an available mode."), a.received);
		assertEquals(List.of("§6There are no chat modes for this world."), o.received);
	}
	
	@Test
	void lcReloadsAndSpiesOnlyWithPermission() throws Exception {
		Server server = start(false, "world.yml", WORLD);
		Player a = server.join("a", "world", 0, 0, 0);
		Player c = server.join("c", "world", 50, 0, 0);
		// Bare /lc, and reload or spy without the needed permission, all answer with the usage
		// line.
		a.chat("/lc");
		Files.writeString(new File(folder, "world.yml").toPath(), "all:\n default: true\n global: true\n");
		// a lacks localchat.admin.reload, so the rewritten world.yml is not read yet and 'spied'
		// still goes out in near.
		a.chat("/lc reload");
		c.chat("/lc spy");
		c.addPermission("localchat.admin.spy");
		// With localchat.admin.spy, c gets near chat from 50 blocks away, out of range, prefixed
		// with the default spy_tag [SPY].
		c.chat("/lc spy");
		a.chat("spied");
		a.addPermission("localchat.admin.reload");
		a.chat("/lc reload");
		// After the reload, all is the only mode and it is default and global, so c hears this
		// line with no tag.
		a.chat("reloaded");
		c.chat("/lc spy");
		String usage = "§6Valid commands: reload, spy";
		assertEquals(List.of(usage, usage, "§7<a> spied", "§6Config reloaded", "<a> reloaded"), a.received);
		assertEquals(List.of(usage, "§6Chat spy enabled", "[SPY]§7<a> spied", "<a> reloaded", "§6Chat spy enabled"), c.received);
	}
	
	@Test
	void paidModeWithdrawsOrRefuses() throws Exception {
		Server server = start(true, "world.yml", WORLD);
		Player a = server.join("a", "world", 0, 0, 0);
		// A balance of 7 pays 5 for the first /g and leaves 2, below the price of 5, so the second
		// is refused using the economy's plural currency name.
		server.getServicesManager().getRegistration(Economy.class).getProvider().setBalance("a", 7);
		a.chat("/g paid");
		a.chat("/g refused");
		assertEquals(List.of("<a> paid", "§6You dont have enough coins"), a.received);
	}
	
	@Test
	void modeNameWinsOverCommandAndListsModes() throws Exception {
		Server server = start(false, "world.yml", WORLD);
		Player a = server.join("a", "world", 0, 0, 0);
		Player c = server.join("c", "world", 50, 0, 0);
		// The mode name global wins over fmt's command of the same name, so c, 50 blocks away,
		// hears 'wide' in the global mode.
		a.chat("/toggle global");
		a.chat("wide");
		a.chat("/toggle nope");
		assertEquals("<a> wide", c.received.get(0));
		// Index 2 comes after 'Toggle Set' and a's own 'wide'.
		String modes = a.received.get(2);
		assertTrue(modes.startsWith("§6Valid modes are: default, ") && modes.contains("fmt, global") && modes.contains("global, g"), modes);
		// The length check fixes the whole text at 50 characters, where the other checks only test
		// its parts.
		assertEquals(50, modes.length(), modes);
	}
}
