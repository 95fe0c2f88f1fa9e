// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler: asynchronous tasks, each on a thread of its own.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<Thread> tasks = new ArrayList<>();

	public synchronized void runTaskAsynchronously(Plugin plugin, Runnable task) {
		Thread thread = new Thread(task, plugin.getDescription().getName() + " async task");
		thread.setDaemon(true);
		tasks.add(thread);
		thread.start();
	}

	/** Stand-in only: waits until every task started so far has ended. */
	public void awaitTasks() throws InterruptedException {
		List<Thread> started;
		synchronized (this) {
			started = new ArrayList<>(tasks);
		}
		for (Thread thread : started) {
			thread.join();
		}
	}
}
