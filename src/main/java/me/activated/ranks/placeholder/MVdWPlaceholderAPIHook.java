/*
 * Connects the plugin to MVdWPlaceholderAPI for one placeholder name. register hands this replacer
 * to the library, and each replacement asks Utilities.getPlaceholder with the player and
 * placeholder, the same resolver the PlaceholderAPI expansion uses.
 */
package me.activated.ranks.placeholder;

import be.maximvdw.placeholderapi.PlaceholderAPI;
import be.maximvdw.placeholderapi.PlaceholderReplaceEvent;
import be.maximvdw.placeholderapi.PlaceholderReplacer;
import lombok.RequiredArgsConstructor;
import me.activated.ranks.RanksPlugin;
import me.activated.ranks.utilities.Utilities;

@RequiredArgsConstructor
public class MVdWPlaceholderAPIHook implements PlaceholderReplacer {

    private final RanksPlugin plugin;
    private final String placeholder;

    public void register() {
        PlaceholderAPI.registerPlaceholder(plugin, placeholder, this);
    }

    @Override
    public String onPlaceholderReplace(PlaceholderReplaceEvent event) {
        return Utilities.getPlaceholder(event.getPlayer(), event.getPlaceholder());
    }
}
