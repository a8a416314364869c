package me.activated.ranks.utilities.command;

import me.activated.ranks.RanksPlugin;
import me.activated.ranks.language.Language;
import me.activated.ranks.profile.PlayerProfile;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public abstract class BaseCommand {

    /**
     * Create instances of this class to get automatic command handling.
     *
     */

    // Main plugin instance
    public RanksPlugin plugin = RanksPlugin.INSTANCE;

    /**
     * Constructing any subclass registers it with the command framework, so the plugin instance
     * must already be set.
     */
    public BaseCommand() {
        plugin.getCommandFramework().registerCommands(this);
    }

    public abstract void onCommand(CommandArgs command);

    /**
     * The named player's profile: online, or loaded from storage (deleteProfile drops it again); null, after
     * telling the sender, when nothing is stored.
     */
    protected PlayerProfile loadTarget(CommandSender sender, String name) {
        OfflinePlayer target = Bukkit.getOfflinePlayer(plugin.getPlayerProfileManager().getFixedName(name));
        if (target.isOnline()) {
            return plugin.getPlayerProfileManager().getPlayerProfile(target.getUniqueId());
        }
        PlayerProfile profile = plugin.getPlayerProfileManager().loadData(target.getUniqueId());
        if (profile == null) {
            sender.sendMessage(Language.DOESNT_HAVE_DATA.toString());
            return null;
        }
        plugin.getPlayerProfileManager().loadAccountFromFile(profile);
        return profile;
    }
}
