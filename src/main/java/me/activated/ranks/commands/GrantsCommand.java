/*
 * Lists every grant stored on a player's profile, expired ones included, with rank name, reason,
 * issuer and remaining time. It then hands the profile loaded for the command to deleteProfile,
 * and works from the console too.
 */
package me.activated.ranks.commands;

import me.activated.ranks.profile.Grant;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.utilities.chat.Color;
import me.activated.ranks.utilities.command.BaseCommand;
import me.activated.ranks.utilities.command.Command;
import me.activated.ranks.utilities.command.CommandArgs;
import me.activated.ranks.utilities.general.DateUtils;

import org.bukkit.command.CommandSender;

public class GrantsCommand extends BaseCommand {

    @Override
    @Command(name = "grants", permission = "permissions.command.grants", inGameOnly = false)
    public void onCommand(CommandArgs command) {
        String[] args = command.getArgs();
        CommandSender sender = command.getSender();
        if (args.length == 0) {
            sender.sendMessage(Color.translate("&cCorrect usage: /grants <player>"));
            return;
        }
        PlayerProfile target = loadTarget(sender, args[0]);
        if (target == null) {
            return;
        }
        sender.sendMessage(Color.translate("&6Grants of " + target.getName() + " &7(" + target.getGrants().size() + ")"));
        for (Grant grant : target.getGrants()) {
            // Milliseconds until expiry: a one-day grant (86,400,000) added six hours ago leaves
            // 64,800,000, while zero or less shows Expired. Permanent grants ignore this value.
            long left = grant.getAdded() + grant.getDuration() - System.currentTimeMillis();
            String time = grant.isPermanent() ? "&aPermanent" : left > 0 ? "&e" + DateUtils.formatDuration(left) + " left" : "&cExpired";
            sender.sendMessage(Color.translate("&7- &f" + grant.getRankName() + " &7for &f" + grant.getReason()
                    + " &7by &f" + grant.getIssuer() + "&7: " + time));
        }
        // Comes only after every line is sent, since the loop above still reads the profile's
        // grants.
        plugin.getPlayerProfileManager().deleteProfile(target);
    }
}
