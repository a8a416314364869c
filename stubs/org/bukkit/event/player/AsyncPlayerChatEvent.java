// Stand-in for the Bukkit 1.8.8 API; see README.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class AsyncPlayerChatEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final String message;
    private String format = "<%1$s> %2$s";
    private boolean cancel;

    public AsyncPlayerChatEvent(Player who, String message) {
        super(who);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Stores any string; Bukkit first tests it with String.format and rejects an invalid or null
     * format.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
