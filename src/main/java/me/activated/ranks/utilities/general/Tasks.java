/*
 * Schedules a runnable once, either on the main server thread at the next tick or on an
 * asynchronous scheduler thread.
 */
package me.activated.ranks.utilities.general;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Tasks {

    public static void run(Plugin plugin, Runnable runnable) {
        Bukkit.getScheduler().runTask(plugin, runnable);
    }

    public static void runAsync(Plugin plugin, Runnable runnable) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, runnable);
    }
}
