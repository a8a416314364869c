/*
 * Registers a PlaceholderAPI expansion under the identifier apermissions, so placeholders take the
 * form %apermissions_<name>%. Each one is resolved through Utilities.getPlaceholder, the same
 * resolver as the other placeholder hook.
 */
package me.activated.ranks.placeholder;

import lombok.RequiredArgsConstructor;
import me.activated.ranks.RanksPlugin;
import me.activated.ranks.utilities.Utilities;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

@RequiredArgsConstructor
public class PlaceHolderAPIExpansion extends PlaceholderExpansion {

    private final RanksPlugin plugin;

    @Override
    public String getIdentifier() {
        return "apermissions";
    }

    @Override
    public String getAuthor() {
        return "BlueHarbor";
    }

    @Override
    public String getVersion() {
        // The version follows the plugin's own description file.
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        return Utilities.getPlaceholder(player, identifier);
    }
}
