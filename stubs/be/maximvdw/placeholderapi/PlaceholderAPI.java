// Stand-in for MVdWPlaceholderAPI; see README.
package be.maximvdw.placeholderapi;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlaceholderAPI {
    /** The registered placeholders by name; the host starts it empty. */
    public static final Map<String, PlaceholderReplacer> PLACEHOLDERS = new HashMap<>();

    public static boolean registerPlaceholder(Plugin plugin, String placeholder, PlaceholderReplacer replacer) {
        PLACEHOLDERS.put(placeholder.toLowerCase(), replacer);
        return true;
    }

    /** Replaces each {placeholder} that a registered replacer answers. */
    public static String replacePlaceholders(Player player, String text) {
        for (Map.Entry<String, PlaceholderReplacer> entry : PLACEHOLDERS.entrySet()) {
            String key = "{" + entry.getKey() + "}";
            if (text.contains(key)) {
                text = text.replace(key, String.valueOf(entry.getValue().onPlaceholderReplace(new PlaceholderReplaceEvent(player, entry.getKey()))));
            }
        }
        return text;
    }
}
