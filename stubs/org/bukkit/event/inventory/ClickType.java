// Stand-in for the Bukkit 1.8.8 API; see README.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT
}
