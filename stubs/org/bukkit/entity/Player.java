// Stand-in for the Bukkit 1.8.8 API; see README.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    String getDisplayName();
}
