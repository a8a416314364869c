/*
 * Base for chest menus: a subclass supplies a title and a list of slots. open builds an inventory
 * sized to the highest slot, draws each slot's item and registers the menu, so the click listener
 * can route clicks back through getSlot.
 */
package me.activated.ranks.menu.menu;

import java.util.List;

import me.activated.ranks.RanksPlugin;
import me.activated.ranks.menu.slots.Slot;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public abstract class AquaMenu {

    public RanksPlugin plugin = RanksPlugin.INSTANCE;
    private Inventory inventory;
    private List<Slot> slots;

    public abstract String getName(Player player);

    public abstract List<Slot> getSlots(Player player);

    public void onClose(Player player) {
    }

    /** In rows of 9 up to the highest slot; recorded as open only after the inventory it replaces closed. */
    public void open(Player player) {
        List<Slot> slots = getSlots(player);
        // A highest slot of 26 gives 26/9+1 = 3 rows, or 27 places; no slots at all still gives
        // one row.
        int rows = slots.stream().mapToInt(Slot::getSlot).max().orElse(0) / 9 + 1;
        inventory = Bukkit.createInventory(null, rows * 9, getName(player));
        draw(player, slots);
        player.openInventory(inventory);
        plugin.getMenuManager().getOpenedMenus().put(player.getUniqueId(), this);
    }

    /**
     * Redraws in the same inventory, so no close event fires and the menu stays registered as
     * open, keeping the size that open chose.
     */
    public void update(Player player) {
        inventory.clear();
        draw(player, getSlots(player));
    }

    private void draw(Player player, List<Slot> slots) {
        this.slots = slots;
        slots.forEach(slot -> inventory.setItem(slot.getSlot(), slot.getItem(player)));
    }

    public Slot getSlot(int position) {
        return slots.stream().filter(slot -> slot.getSlot() == position).findFirst().orElse(null);
    }
}
