/*
 * Routes inventory events to the AquaMenu a player has open, using the menu manager's map from
 * player UUID to open menu. On close, the entry is taken out of the opened map, the menu's onClose
 * runs, and the menu is stored in the last-opened map.
 */
package me.activated.ranks.listeners;

import me.activated.ranks.RanksPlugin;
import me.activated.ranks.menu.MenuManager;
import me.activated.ranks.menu.menu.AquaMenu;
import me.activated.ranks.menu.slots.Slot;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class MenuListener implements Listener {

    private final MenuManager menuManager = RanksPlugin.INSTANCE.getMenuManager();

    /** A click in an open menu moves nothing; the slot at that position, if any, handles it. */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        AquaMenu menu = menuManager.getOpenedMenus().get(player.getUniqueId());
        if (menu == null) {
            return;
        }
        event.setCancelled(true);
        // Raw slot numbers count the menu's own inventory from 0, so a click in the player's
        // inventory below finds no slot, yet it was already cancelled above.
        Slot slot = menu.getSlot(event.getRawSlot());
        if (slot != null) {
            slot.onClick(player, event.getRawSlot(), event.getClick());
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        AquaMenu menu = menuManager.getOpenedMenus().remove(player.getUniqueId());
        if (menu != null) {
            menu.onClose(player);
            menuManager.getLastOpenedMenus().put(player.getUniqueId(), menu);
        }
    }
}
