/*
 * Sets or clears one permission on a player's own list, then saves and refreshes the profile. It
 * sends the new list to other servers through player_permissions_update and reports it before
 * releasing the profile with deleteProfile.
 */
package me.activated.ranks.commands;

import me.activated.ranks.mysql.message.JsonBuilder;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.utilities.chat.Color;
import me.activated.ranks.utilities.command.BaseCommand;
import me.activated.ranks.utilities.command.Command;
import me.activated.ranks.utilities.command.CommandArgs;
import me.activated.ranks.utilities.general.StringUtils;

import org.bukkit.command.CommandSender;

public class SetPermissionCommand extends BaseCommand {

    @Override
    @Command(name = "setpermission", aliases = "setperm", permission = "permissions.command.setpermission", inGameOnly = false)
    public void onCommand(CommandArgs command) {
        String[] args = command.getArgs();
        CommandSender sender = command.getSender();
        if (args.length < 3) {
            sender.sendMessage(Color.translate("&cCorrect usage: /setpermission <player> <permission> <true|false>"));
            return;
        }
        PlayerProfile target = loadTarget(sender, args[0]);
        if (target == null) {
            return;
        }
        // Removing first means true leaves a single added entry rather than a second copy, while
        // false, or any text other than true in any case, just removes it.
        target.getPermissions().remove(args[1]);
        if (Boolean.parseBoolean(args[2])) {
            target.getPermissions().add(args[1]);
        }
        target.saveAndRefresh();
        // The message carries the player's UUID and the whole permission list as one string, not
        // just the changed entry.
        plugin.writeMessage("player_permissions_update", new JsonBuilder().addProperty("uuid", target.getUniqueId().toString())
                .addProperty("permissions", StringUtils.getStringFromList(target.getPermissions())));
        sender.sendMessage(Color.translate("&aPermissions of " + target.getName() + "&a: &f" + StringUtils.getStringFromList(target.getPermissions())));
        plugin.getPlayerProfileManager().deleteProfile(target);
    }
}
