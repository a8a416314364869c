/*
 * Pairs a command's sender with its arguments; getPlayer returns the sender as a Player, or null
 * for the console or any other non-player sender.
 */
package me.activated.ranks.utilities.command;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@Getter
@RequiredArgsConstructor
public class CommandArgs {

    private final CommandSender sender;
    private final String[] args;

    public Player getPlayer() {
        return sender instanceof Player ? (Player) sender : null;
    }
}
