/*
 * Gives a ChatColor's enum constant name, such as GOLD for ChatColor.GOLD.
 */
package me.activated.ranks.utilities.chat;

import org.bukkit.ChatColor;

public class ColorUtil {

    public static String convertChatColor(ChatColor color) {
        return color.name();
    }
}
