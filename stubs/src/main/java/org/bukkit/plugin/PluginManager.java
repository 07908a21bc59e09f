// Stand-in for Bukkit's PluginManager: plugins by name, and the listeners' @EventHandler methods,
// each called with every event of its parameter's type.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private final Map<String, Plugin> plugins = new HashMap<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

	public void addPlugin(String name, Plugin plugin) {
		this.plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return this.plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
					&& Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				this.handlers.add(new SimpleEntry<>(listener, m));
			}
		}
	}

	public void callEvent(Event event) {
		for (Map.Entry<Listener, Method> h : this.handlers) {
			if (h.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					h.getValue().invoke(h.getKey(), event);
				} catch (InvocationTargetException e) {
					// A listener's exception stops this call and reaches the caller, while Bukkit
					// logs it and goes on with the next listener.
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
