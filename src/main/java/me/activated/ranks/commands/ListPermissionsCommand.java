/*
 * Handles /listpermissions (alias listperms) by filling the settings entry "permissions-list" with
 * the target's name and joined permissions and sending it back. An online target is read from the
 * profile the manager already holds. An offline target is loaded from storage and filled from file
 * before the reply is sent.
 */
package me.activated.ranks.commands;

import me.activated.ranks.language.Language;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.utilities.chat.Color;
import me.activated.ranks.utilities.command.BaseCommand;
import me.activated.ranks.utilities.command.Command;
import me.activated.ranks.utilities.command.CommandArgs;
import me.activated.ranks.utilities.general.StringUtils;
import me.activated.ranks.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class ListPermissionsCommand extends BaseCommand {

    @Override
    @Command(name = "listpermissions", aliases = "listperms", permission = "permissions.command.listpermissions")
    public void onCommand(CommandArgs command) {
        // Everything below, including the offline storage read, runs off the main server thread,
        // and the replies are sent from this task too.
        Tasks.runAsync(plugin, () -> {
            final String[] args = command.getArgs();
            final CommandSender sender = command.getSender();

            if (args.length == 0) {
                sender.sendMessage(Color.translate("&cCorrect usage: /listpermissions <player>"));
                return;
            }

            // The raw argument is first normalised by getFixedName, and that result is what Bukkit
            // resolves to an OfflinePlayer.
            final OfflinePlayer target = Bukkit.getOfflinePlayer(plugin.getPlayerProfileManager().getFixedName(args[0]));

            if (target.isOnline()) {
                final PlayerProfile targetData = plugin.getPlayerProfileManager().getPlayerProfile(target.getUniqueId());
                sender.sendMessage(plugin.getSettings().getString("permissions-list").replace("<player>", target.getName())
                        .replace("<permissions>", StringUtils.getStringFromList(targetData.getPermissions())));
            } else {
                sender.sendMessage(Language.LOADING_OFFLINE_DATA.toString());

                final PlayerProfile targetData = plugin.getPlayerProfileManager().loadData(target.getUniqueId());

                // A null from loadData means nothing is stored for this UUID, so no permissions
                // are listed.
                if (targetData == null) {
                    sender.sendMessage(Language.DOESNT_HAVE_DATA.toString());
                    return;
                }

                // The profile is filled from file before getPermissions is read, so the offline
                // reply shows the stored permissions.
                plugin.getPlayerProfileManager().loadAccountFromFile(targetData);

                sender.sendMessage(plugin.getSettings().getString("permissions-list")
                        .replace("<player>", target.getName())
                        .replace("<permissions>", StringUtils.getStringFromList(targetData.getPermissions())));

                // The offline profile was only loaded for this lookup, drop it again
                plugin.getPlayerProfileManager().deleteProfile(targetData);
            }
        });
    }
}
