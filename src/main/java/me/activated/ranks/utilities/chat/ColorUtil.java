package me.activated.ranks.utilities.chat;

import org.bukkit.ChatColor;

public class ColorUtil {

    /** The name that ChatColor.valueOf reads back. */
    public static String convertChatColor(ChatColor color) {
        return color.name();
    }
}
