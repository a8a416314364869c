/*
 * Creates, deletes, inspects and edits ranks from chat or console. The first argument picks the
 * action, case-insensitively, and the second names the rank; every action except create needs that
 * rank to exist, and setters take the rest of the line as their value. Create and edits save the
 * rank, and create, delete and edits then call changed.
 */
package me.activated.ranks.commands;

import java.util.Arrays;
import java.util.Comparator;

import me.activated.ranks.language.Language;
import me.activated.ranks.mysql.message.JsonBuilder;
import me.activated.ranks.profile.PlayerProfile;
import me.activated.ranks.rank.Rank;
import me.activated.ranks.utilities.Utilities;
import me.activated.ranks.utilities.chat.Color;
import me.activated.ranks.utilities.command.BaseCommand;
import me.activated.ranks.utilities.command.Command;
import me.activated.ranks.utilities.command.CommandArgs;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RankCommand extends BaseCommand {

    private static final String USAGE = "&cCorrect usage: /rank list, /rank <create|delete|info> <rank>, /rank <prefix|suffix|color|chatcolor|weight"
            + "|default|addpermission|removepermission|addinheritance|removeinheritance> <rank> <value>";

    @Override
    @Command(name = "rank", permission = "permissions.command.rank", inGameOnly = false)
    public void onCommand(CommandArgs command) {
        String[] args = command.getArgs();
        CommandSender sender = command.getSender();
        // Sorted by weight, highest first; list needs exactly one argument, so it is handled
        // before the two-argument check below.
        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            plugin.getRankManager().getRanks().stream().sorted(Comparator.comparingInt(Rank::getWeight).reversed())
                    .forEach(rank -> sender.sendMessage(Color.translate("&7- " + rank.getDisplayName() + " &7(" + rank.getWeight() + ")")));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(Color.translate(USAGE));
            return;
        }
        String action = args[0].toLowerCase();
        // Looked up before the action is known, so create can refuse an existing name and every
        // other action can refuse an unknown one.
        Rank rank = plugin.getRankManager().getRank(args[1]);
        if (action.equals("create")) {
            if (rank != null) {
                sender.sendMessage(Color.translate("&cThat rank already exists."));
                return;
            }
            // The new rank is saved at once, before the update messages go out.
            plugin.getRankManager().createRank(args[1]).save();
            changed(sender, "&aRank " + args[1] + " created.");
            return;
        }
        if (rank == null) {
            sender.sendMessage(Language.RANK_NOT_FOUND.toString());
            return;
        }
        if (action.equals("delete")) {
            plugin.getRankManager().deleteRank(rank);
            changed(sender, "&aRank " + rank.getName() + " deleted.");
            return;
        }
        if (action.equals("info")) {
            sender.sendMessage(Color.translate(rank.getDisplayName() + "&7: weight " + rank.getWeight() + ", default " + rank.isDefaultRank()
                    + ", prefix " + rank.getPrefix() + "&7, suffix " + rank.getSuffix() + "&7, chat " + rank.getChatColor().name()
                    + ", permissions " + rank.getPermissions() + ", inherits " + rank.getInheritance()));
            return;
        }
        if (args.length < 3) {
            sender.sendMessage(Color.translate(USAGE));
            return;
        }
        // Everything after the rank name, joined with single spaces, so /rank prefix admin
        // &7[Staff Team] gives the value "&7[Staff Team]".
        String value = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        try {
            switch (action) {
                case "prefix":
                    rank.setPrefix(value);
                    break;
                case "suffix":
                    rank.setSuffix(value);
                    break;
                case "color":
                    // ChatColor.valueOf needs an enum name such as RED or DARK_AQUA; upper-casing
                    // lets "red" work, and an unknown name throws IllegalArgumentException, caught
                    // below.
                    rank.setColor(ChatColor.valueOf(value.toUpperCase()));
                    break;
                case "chatcolor":
                    rank.setChatColor(ChatColor.valueOf(value.toUpperCase()));
                    break;
                case "weight":
                    // A non-number throws NumberFormatException, which is an
                    // IllegalArgumentException, so it lands in the same catch.
                    rank.setWeight(Integer.parseInt(value));
                    break;
                case "default":
                    // parseBoolean never throws: only "true" in any case sets the flag, and any
                    // other text such as "yes" clears it.
                    rank.setDefaultRank(Boolean.parseBoolean(value));
                    break;
                case "addpermission":
                    rank.getPermissions().add(value);
                    break;
                case "removepermission":
                    // Removal ignores case, so removing FLY.USE also drops fly.use, while
                    // addpermission stores the text exactly as typed.
                    rank.getPermissions().removeIf(value::equalsIgnoreCase);
                    break;
                case "addinheritance":
                    // Inheritance only accepts an existing rank, but the text is stored as typed,
                    // not as that rank's own name.
                    if (plugin.getRankManager().getRank(value) == null) {
                        sender.sendMessage(Language.RANK_NOT_FOUND.toString());
                        return;
                    }
                    rank.getInheritance().add(value);
                    break;
                case "removeinheritance":
                    rank.getInheritance().removeIf(value::equalsIgnoreCase);
                    break;
                default:
                    sender.sendMessage(Color.translate(USAGE));
                    return;
            }
        } catch (IllegalArgumentException e) {
            sender.sendMessage(Color.translate("&c'" + value + "' is not a valid " + action + "."));
            return;
        }
        // Saved before changed runs, so the stored rank is already updated when the update
        // messages are written.
        rank.save();
        changed(sender, "&aRank " + rank.getName() + " updated: " + action + " " + value);
    }

    /** Refreshes the online players' permissions and tells the other servers to reload the ranks. */
    private void changed(CommandSender sender, String message) {
        for (Player player : Utilities.getOnlinePlayers()) {
            PlayerProfile profile = plugin.getPlayerProfileManager().getPlayerProfile(player.getUniqueId());
            if (profile != null) {
                profile.loadAttachments(player);
            }
        }
        // Both messages carry an empty JSON object; the channel names alone tell receivers what to
        // reload.
        plugin.writeMessage("ranks_update", new JsonBuilder());
        plugin.writeMessage("permissions_update", new JsonBuilder());
        sender.sendMessage(Color.translate(message));
    }
}
