/*
 * Declares a Bukkit event type with no fields whose getHandlers returns null.
 */
package me.activated.ranks.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MessageReceivedEvent extends Event {

    @Override
    public HandlerList getHandlers() {
        return null;
    }
}
