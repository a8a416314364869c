// Stand-in for the Bukkit 1.8.8 API; see README.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Only four of the Bukkit interface's methods are declared here.
 */
public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);
}
