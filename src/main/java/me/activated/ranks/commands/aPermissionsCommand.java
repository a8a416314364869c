/*
 * Handles /apermission (alias apermissions), which is not limited to in-game senders. Every path
 * shows a four-line banner with the plugin version, except one: a sender holding
 * apermissions.reload who passes reload. That case reloads the plugin's files and confirms with
 * the prefixed language message. All work runs on an asynchronous task.
 */
package me.activated.ranks.commands;

import me.activated.ranks.language.Language;
import me.activated.ranks.utilities.chat.Color;
import me.activated.ranks.utilities.command.BaseCommand;
import me.activated.ranks.utilities.command.Command;
import me.activated.ranks.utilities.command.CommandArgs;
import me.activated.ranks.utilities.general.Tasks;

import org.bukkit.command.CommandSender;

public class aPermissionsCommand extends BaseCommand {

    @Override
    @Command(name = "apermission", inGameOnly = false, aliases = "apermissions")
    public void onCommand(CommandArgs command) {
        // loadFiles is therefore also called from this asynchronous task rather than the main
        // thread.
        Tasks.runAsync(plugin, () -> {
            CommandSender sender = command.getSender();
            String[] args = command.getArgs();
            // With no arguments only the banner is shown; this check also keeps args[0] below from
            // going out of bounds.
            if (args.length == 0) {
                sender.sendMessage(Color.translate("&c&m-----&8&m-------------------------------&c&m-----"));
                sender.sendMessage(Color.translate("&6aPermissions plugin made by &cBlueHarbor&6."));
                sender.sendMessage(Color.translate("&6Version: &cv" + plugin.getDescription().getVersion()));
                sender.sendMessage(Color.translate("&c&m-----&8&m-------------------------------&c&m-----"));
                return;
            }

            // Senders without apermissions.reload get the same banner as a plain call rather than
            // a denial message.
            if (!sender.hasPermission("apermissions.reload")) {
                sender.sendMessage(Color.translate("&c&m-----&8&m-------------------------------&c&m-----"));
                sender.sendMessage(Color.translate("&6aPermissions plugin made by &cBlueHarbor&6."));
                sender.sendMessage(Color.translate("&6Version: &cv" + plugin.getDescription().getVersion()));
                sender.sendMessage(Color.translate("&c&m-----&8&m-------------------------------&c&m-----"));
                return;
            }

            // The match ignores case, so RELOAD also triggers the reload.
            if (args[0].equalsIgnoreCase("reload")) {
                plugin.loadFiles();
                sender.sendMessage(Color.translate(Language.PREFIX.toString() + "&aaPermissions config has been reloaded."));
                return;
            }

            // Any other first argument falls back to the banner.
            sender.sendMessage(Color.translate("&c&m-----&8&m-------------------------------&c&m-----"));
            sender.sendMessage(Color.translate("&6aPermissions plugin made by &cBlueHarbor&6."));
            sender.sendMessage(Color.translate("&6Version: &cv" + plugin.getDescription().getVersion()));
            sender.sendMessage(Color.translate("&c&m-----&8&m-------------------------------&c&m-----"));
        });
    }
}
