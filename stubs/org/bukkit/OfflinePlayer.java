// Stand-in for the Bukkit 1.8.8 API; see README.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    boolean isOnline();

    String getName();

    UUID getUniqueId();
}
