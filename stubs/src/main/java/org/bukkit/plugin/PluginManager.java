// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: loads plug-ins through their plugin.yml, enables them, and calls their listeners' @EventHandler methods.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/** Stand-in only: loads a plug-in from its jar or classes folder, through the plugin.yml in it. */
	public JavaPlugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		addPlugin(plugin, description, file);
		return plugin;
	}

	/** Stand-in only: adds a plug-in that is already on the server's class path, such as Vault. */
	public void addPlugin(JavaPlugin plugin, PluginDescriptionFile description, File file) {
		plugin.init(server, description, file);
		plugins.put(description.getName(), plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** Stand-in only: every plug-in, in the order they were added. */
	public List<JavaPlugin> getPlugins() {
		return new ArrayList<>(plugins.values());
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Object[] { listener, method });
			}
		}
	}

	/** Stand-in only: calls each handler whose parameter fits the event, and returns the event. */
	public <T extends Event> T callEvent(T event) {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[0], event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + method, e);
				}
			}
		}
		return event;
	}
}
