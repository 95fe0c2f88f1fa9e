// Stand-in for Bukkit's org.bukkit.plugin.ServicesManager: one provider a service, such as Vault's Economy.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

	public <T> void register(Class<T> service, T provider, Plugin plugin) {
		// Keeps one provider per service and ignores the plugin; Bukkit keeps every provider,
		// ordered by priority.
		registrations.put(service, new RegisteredServiceProvider<>(provider));
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) registrations.get(service);
	}
}
