package me.activated.ranks.menu.slots;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public abstract class Slot {

    public abstract ItemStack getItem(Player player);

    public abstract int getSlot();

    /**
     * By default a click does nothing.
     */
    public void onClick(Player player, int slot, ClickType clickType) {
    }

    /** An empty slot at the last place of a menu of that size, so that the menu opens that big. */
    public static Slot getEmptySlot(int size) {
        return new Slot() {
            @Override
            public ItemStack getItem(Player player) {
                return null;
            }

            @Override
            public int getSlot() {
                // Example: size 27 gives position 26, so AquaMenu opens 3 rows.
                return size - 1;
            }
        };
    }
}
