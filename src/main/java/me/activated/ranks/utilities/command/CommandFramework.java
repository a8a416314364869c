/*
 * Routes Bukkit commands to annotated handler methods found by reflection. registerCommands
 * records each annotated method with its handler object and makes this class the executor of that
 * command, which must already be declared for the plugin. onCommand looks the method up by command
 * name, applies the in-game and permission checks in that order, then invokes it with a
 * CommandArgs.
 */
package me.activated.ranks.utilities.command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import me.activated.ranks.language.Language;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

@RequiredArgsConstructor
public class CommandFramework implements CommandExecutor {

    private final JavaPlugin plugin;
    private final Map<String, SimpleEntry<Method, Object>> commands = new HashMap<>();

    public void registerCommands(Object handler) {
        // getMethods lists public methods only, inherited ones included, so a non-public handler
        // method is never registered.
        for (Method method : handler.getClass().getMethods()) {
            Command command = method.getAnnotation(Command.class);
            if (command != null) {
                // Keys are lower-cased to match onCommand's lookup; a second method with the same
                // name replaces the first.
                commands.put(command.name().toLowerCase(), new SimpleEntry<>(method, handler));
                plugin.getCommand(command.name()).setExecutor(this);
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command bukkitCommand, String label, String[] args) {
        SimpleEntry<Method, Object> entry = commands.get(bukkitCommand.getName().toLowerCase());
        if (entry == null) {
            // Returning false makes Bukkit show the command's usage.
            return false;
        }
        Command command = entry.getKey().getAnnotation(Command.class);
        // Runs before the permission check, so the console gets the in-game message even for a
        // command it could run.
        if (command.inGameOnly() && !(sender instanceof Player)) {
            sender.sendMessage(Language.IN_GAME_ONLY.toString());
            return true;
        }
        if (!command.permission().isEmpty() && !sender.hasPermission(command.permission())) {
            sender.sendMessage(Language.NO_PERMISSION.toString());
            return true;
        }
        try {
            entry.getKey().invoke(entry.getValue(), new CommandArgs(sender, args));
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return true;
    }
}
