// Stand-in for the Bukkit 1.8.8 API; see README.
package org.bukkit;

public enum Material {
    ARROW, BOOK, PAPER, REDSTONE_BLOCK, WOOL
}
