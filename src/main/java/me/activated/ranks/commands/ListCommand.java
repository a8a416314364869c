/*
 * Shows who is online, highest rank weight first, in the two-line LIST message: the count replaces
 * <count>, and the names, each in its rank's color, replace <players>.
 */
package me.activated.ranks.commands;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import me.activated.ranks.language.Language;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.utilities.Utilities;
import me.activated.ranks.utilities.command.BaseCommand;
import me.activated.ranks.utilities.command.Command;
import me.activated.ranks.utilities.command.CommandArgs;

import org.bukkit.ChatColor;

public class ListCommand extends BaseCommand {

    @Override
    @Command(name = "list", permission = "permissions.command.list")
    public void onCommand(CommandArgs command) {
        List<PlayerProfile> profiles = Utilities.getOnlinePlayers().stream()
                .map(player -> plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId()))
                .sorted(Comparator.comparingInt((PlayerProfile profile) -> profile.getRank().getWeight()).reversed())
                .collect(Collectors.toList());
        command.getSender().sendMessage(Language.LIST.toString().replace("<count>", String.valueOf(profiles.size()))
                .replace("<players>", profiles.stream().map(profile -> profile.getRank().getColor() + profile.getName())
                        .collect(Collectors.joining(ChatColor.GRAY + ", "))));
    }
}
