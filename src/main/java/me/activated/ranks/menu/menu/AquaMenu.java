package me.activated.ranks.menu.menu;

import java.util.List;

import me.activated.ranks.RanksPlugin;
import me.activated.ranks.menu.slots.Slot;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * A chest menu: its title and slots for a player. MenuListener hands it the clicks and the close.
 */
public abstract class AquaMenu {

    public RanksPlugin plugin = RanksPlugin.INSTANCE;
    private Inventory inventory;
    private List<Slot> slots;

    public abstract String getName(Player player);

    public abstract List<Slot> getSlots(Player player);

    public void onClose(Player player) {
    }

    /**
     * Opens the menu in rows of 9, just big enough for its highest slot. It is recorded as the player's open
     * menu only after the inventory it replaces has closed.
     */
    public void open(Player player) {
        List<Slot> slots = getSlots(player);
        int rows = slots.stream().mapToInt(Slot::getSlot).max().orElse(0) / 9 + 1;
        inventory = Bukkit.createInventory(null, rows * 9, getName(player));
        draw(player, slots);
        player.openInventory(inventory);
        plugin.getMenuManager().getOpenedMenus().put(player.getUniqueId(), this);
    }

    /** Redraws the open inventory from fresh slots. */
    public void update(Player player) {
        inventory.clear();
        draw(player, getSlots(player));
    }

    private void draw(Player player, List<Slot> slots) {
        this.slots = slots;
        slots.forEach(slot -> inventory.setItem(slot.getSlot(), slot.getItem(player)));
    }

    /** The drawn slot at that position, or null. */
    public Slot getSlot(int position) {
        return slots.stream().filter(slot -> slot.getSlot() == position).findFirst().orElse(null);
    }
}
