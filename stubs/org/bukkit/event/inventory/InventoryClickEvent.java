// Stand-in for the Bukkit 1.8.8 API; see README.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class InventoryClickEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final HumanEntity whoClicked;
    private final int rawSlot;
    private final ClickType click;
    private boolean cancel;

    public InventoryClickEvent(HumanEntity whoClicked, int rawSlot, ClickType click) {
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    /**
     * Nothing in this stub reads the flag back, unlike Bukkit's isCancelled.
     */
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
