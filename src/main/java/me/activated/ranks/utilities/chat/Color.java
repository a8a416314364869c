package me.activated.ranks.utilities.chat;

import org.bukkit.ChatColor;

public class Color {

    /** '&' colour codes to the colour codes that chat shows. */
    public static String translate(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
