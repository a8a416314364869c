/*
 * Replaces all of a player's grants with one permanent grant of the named rank, issued by the
 * sender with the reason "Set rank". It passes the received message to grantGiven and reports the
 * new rank to the sender.
 */
package me.activated.ranks.commands;

import java.util.ArrayList;
import java.util.Collections;

import me.activated.ranks.language.Language;
import me.activated.ranks.profile.Grant;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.rank.Rank;
import me.activated.ranks.utilities.chat.Color;
import me.activated.ranks.utilities.command.BaseCommand;
import me.activated.ranks.utilities.command.Command;
import me.activated.ranks.utilities.command.CommandArgs;

import org.bukkit.command.CommandSender;

public class SetRankCommand extends BaseCommand {

    @Override
    @Command(name = "setrank", permission = "permissions.command.setrank", inGameOnly = false)
    public void onCommand(CommandArgs command) {
        String[] args = command.getArgs();
        CommandSender sender = command.getSender();
        if (args.length < 2) {
            sender.sendMessage(Color.translate("&cCorrect usage: /setrank <player> <rank>"));
            return;
        }
        // Checked before the target loads, so an unknown rank never loads a profile.
        Rank rank = plugin.getRankManager().getRank(args[1]);
        if (rank == null) {
            sender.sendMessage(Language.RANK_NOT_FOUND.toString());
            return;
        }
        PlayerProfile target = loadTarget(sender, args[0]);
        if (target == null) {
            return;
        }
        // The singleton list is copied into an ArrayList because grants are appended later, as the
        // confirm menu does with getGrants().add, which a bare singletonList would reject.
        // Duration is 0, which only counts for non-permanent grants.
        target.setGrants(new ArrayList<>(Collections.singletonList(
                new Grant(rank.getName(), sender.getName(), "Set rank", System.currentTimeMillis(), 0, true))));
        target.grantGiven(Language.GRANT_RECEIVED.toString().replace("<rank>", rank.getDisplayName()));
        sender.sendMessage(Color.translate("&aThe rank of " + target.getName() + " &ais now " + rank.getDisplayName() + "&a."));
        plugin.getPlayerProfileManager().deleteProfile(target);
    }
}
