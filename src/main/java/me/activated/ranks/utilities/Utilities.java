/*
 * Static helpers: a snapshot of the online players and the shared answer for rank placeholders.
 */
package me.activated.ranks.utilities;

import java.util.ArrayList;
import java.util.List;

import me.activated.ranks.RanksPlugin;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.rank.Rank;
import me.activated.ranks.utilities.chat.Color;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Utilities {

    public static List<Player> getOnlinePlayers() {
        // A copy, so callers can sort or change it without touching the server's collection.
        return new ArrayList<>(Bukkit.getOnlinePlayers());
    }

    /** What both placeholder hooks answer; here so that each loads without the other's plugin. */
    public static String getPlaceholder(Player player, String placeholder) {
        // No player or no loaded profile gives an empty string rather than null.
        PlayerProfile profile = player == null ? null : RanksPlugin.INSTANCE.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());
        if (profile == null) {
            return "";
        }
        Rank rank = profile.getRank();
        // Lower-cased, so 'Player_Rank' also matches; an unknown placeholder returns null, unlike
        // the empty answer for a missing profile.
        switch (placeholder.toLowerCase()) {
            case "player_rank":
                return rank.getName();
            case "player_color":
                return rank.getDisplayColor();
            case "player_prefix":
                return Color.translate(rank.getPrefix());
            case "player_suffix":
                return Color.translate(rank.getSuffix());
            default:
                return null;
        }
    }
}
