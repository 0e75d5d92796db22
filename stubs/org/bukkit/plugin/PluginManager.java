// Stand-in for Bukkit's PluginManager: the plug-ins by name, and the @EventHandler methods that get each event.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(EventPriority priority, Listener listener, Method method) {
	}
	
	private final Map<String, JavaPlugin> plugins = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	
	public void addPlugin(String name, JavaPlugin plugin) {
		plugins.put(name, plugin);
	}
	
	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}
	
	/**
	 * The plugin argument is ignored; Bukkit ties the handlers to it.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for(Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if(handler != null) {
				handlers.add(new Handler(handler.priority(), listener, method));
			}
		}
		handlers.sort(Comparator.comparing(Handler::priority));
	}
	
	/** Hands the event to each handler of its type, LOWEST priority first. */
	public void callEvent(Object event) {
		for(Handler handler : handlers) {
			if(handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch(ReflectiveOperationException e) {
					// A handler's failure propagates here; Bukkit logs it and goes on to the next
					// handler.
					throw new IllegalStateException(e.getCause());
				}
			}
		}
	}
}
