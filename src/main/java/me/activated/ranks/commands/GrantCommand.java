/*
 * Starts the in-game grant flow: after checking the rank name and loading the target's profile, it
 * stores a GrantProcedure for that target and rank on the issuing player's own profile, not the
 * target's, and opens the duration menu. The later steps read that procedure back from the
 * issuer's profile: the duration and reason typed in chat, then the confirm menu.
 */
package me.activated.ranks.commands;

import me.activated.ranks.language.Language;
import me.activated.ranks.menus.procedure.GrantDurationMenu;
import me.activated.ranks.profile.GrantProcedure;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.rank.Rank;
import me.activated.ranks.utilities.chat.Color;
import me.activated.ranks.utilities.command.BaseCommand;
import me.activated.ranks.utilities.command.Command;
import me.activated.ranks.utilities.command.CommandArgs;

import org.bukkit.entity.Player;

public class GrantCommand extends BaseCommand {

    @Override
    @Command(name = "grant", permission = "permissions.command.grant")
    public void onCommand(CommandArgs command) {
        String[] args = command.getArgs();
        Player player = command.getPlayer();
        if (args.length < 2) {
            player.sendMessage(Color.translate("&cCorrect usage: /grant <player> <rank>"));
            return;
        }
        // The rank is checked before the target is loaded, so a mistyped rank name never causes a
        // profile load.
        Rank rank = plugin.getRankManager().getRank(args[1]);
        if (rank == null) {
            player.sendMessage(Language.RANK_NOT_FOUND.toString());
            return;
        }
        PlayerProfile target = loadTarget(player, args[0]);
        if (target == null) {
            return;
        }
        // The duration menu drops the target's profile again when it closes.
        plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId()).setGrantProcedure(new GrantProcedure(target, rank));
        new GrantDurationMenu(target).open(player);
    }
}
