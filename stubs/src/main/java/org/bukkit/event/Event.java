// Stand-in for Bukkit's org.bukkit.event.Event: something the server tells the listeners of; one they cancel does not happen.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
