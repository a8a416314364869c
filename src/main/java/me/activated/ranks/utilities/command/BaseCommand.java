package me.activated.ranks.utilities.command;

import me.activated.ranks.RanksPlugin;

public abstract class BaseCommand {

    /**
     * Create instances of this class to get automatic command handling.
     *
     */

    // Main plugin instance
    public RanksPlugin plugin = RanksPlugin.INSTANCE;

    /**
     * Constructing any subclass registers it with the command framework, so the plugin instance
     * must already be set.
     */
    public BaseCommand() {
        plugin.getCommandFramework().registerCommands(this);
    }

    public abstract void onCommand(CommandArgs command);
}
