/*
 * Turns '&' colour codes into Bukkit's section-sign codes, so '&6' becomes gold.
 */
package me.activated.ranks.utilities.chat;

import org.bukkit.ChatColor;

public class Color {

    public static String translate(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
