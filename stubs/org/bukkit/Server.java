/*
 * Stand-in for Bukkit's Server, and the host that runs the plug-in here, as no Bukkit server can
 * be had: it loads the plug-in that plugin.yml names, hands it events and commands, and with
 * main() reads players' actions from the console, one per line.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Player> players = new ArrayList<>();
	private final JavaPlugin plugin;
	
	/** Starts with the named worlds and, when vault is set, a stand-in Vault with an Economy; then enables the plug-in. */
	@SuppressWarnings("unchecked")
	public Server(File dataFolder, boolean vault, String... worldNames) throws ReflectiveOperationException {
		for(String name : worldNames) {
			worlds.put(name, new World());
		}
		if(vault) {
			pluginManager.addPlugin("Vault", new JavaPlugin());
			servicesManager.register(Economy.class, new Economy());
		}
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, entry) -> {
			Command command = new Command((String) entry.get("usage"));
			commands.put(name, command);
			for(String alias : (List<String>) entry.getOrDefault("aliases", List.of())) {
				commands.put(alias, command);
			}
		});
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, dataFolder, name);
		pluginManager.addPlugin(name, plugin);
		plugin.onEnable();
	}
	
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	
	public ServicesManager getServicesManager() {
		return servicesManager;
	}
	
	public World getWorld(String name) {
		return worlds.get(name);
	}
	
	public List<Player> getOnlinePlayers() {
		// Hands out the list itself, which callers can change; Bukkit's getOnlinePlayers gives an
		// unmodifiable view.
		return players;
	}
	
	public Player getPlayer(String name) {
		// An unknown name throws here; Bukkit's getPlayer returns null and also matches a name by
		// its start, ignoring case.
		return players.stream().filter(player -> player.getName().equals(name)).findFirst().orElseThrow(() -> new IllegalArgumentException("no player " + name));
	}
	
	public Player join(String name, String world, double x, double y, double z) {
		Player player = new Player(this, name, worlds.get(world), new Location(x, y, z));
		player.getWorld().getPlayers().add(player);
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}
	
	public void quit(Player player) {
		players.remove(player);
		player.getWorld().getPlayers().remove(player);
		pluginManager.callEvent(new PlayerQuitEvent(player));
	}
	
	/** Runs a command line without its slash: the first word, a command's name or alias, is the label. */
	public void dispatchCommand(Player sender, String line) {
		String[] words = line.split(" ");
		Command command = commands.get(words[0]);
		if(command == null) {
			sender.sendMessage("Unknown command");
		} else if(!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			// The usage is sent as written; Bukkit first replaces <command> in it with the label.
			sender.sendMessage(command.getUsage());
		}
	}
	
	public void stop() {
		plugin.onDisable();
	}
	
	/** The console: arguments name the worlds; the plug-in's folder is plugins/LocalChat. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins/LocalChat"), true, args.length > 0 ? args : new String[] {"world"});
		Economy economy = server.getServicesManager().getRegistration(Economy.class).getProvider();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] word = line.trim().split(" ");
			try {
				switch(word[0]) {
					case "join" -> server.join(word[1], word[2], Double.parseDouble(word[3]), Double.parseDouble(word[4]), Double.parseDouble(word[5]));
					case "quit" -> server.quit(server.getPlayer(word[1]));
					case "perm" -> server.getPlayer(word[1]).addPermission(word[2]);
					case "money" -> economy.setBalance(word[1], Double.parseDouble(word[2]));
					default -> server.getPlayer(word[0]).chat(line.trim().split(" ", 2)[1]);
				}
			} catch(RuntimeException e) {
				System.out.println("Cannot run '" + line + "': " + e);
			}
		}
		server.stop();
	}
}
