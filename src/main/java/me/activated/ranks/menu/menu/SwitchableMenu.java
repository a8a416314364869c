/*
 * Pages a menu's variable slots: getSlots runs again on each open and update, placing the current
 * page's share of switchable slots and the arrow buttons beside the fixed slots. The current page
 * lives in the menu instance.
 */
package me.activated.ranks.menu.menu;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import me.activated.ranks.menu.slots.Slot;
import me.activated.ranks.utilities.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * A menu in pages: the switchable slots fill rows 2 and 3 of each page in order, the every-menu slots stand on
 * every page at their own place, and arrows at 0 and 8 turn the pages.
 */
public abstract class SwitchableMenu extends AquaMenu {

    private static final int PER_PAGE = 18;
    private int page = 1;

    public abstract String getPagesTitle(Player player);

    public abstract List<Slot> getSwitchableSlots(Player player);

    public abstract List<Slot> getEveryMenuSlots(Player player);

    @Override
    public String getName(Player player) {
        return getPagesTitle(player);
    }

    @Override
    public List<Slot> getSlots(Player player) {
        List<Slot> switchable = getSwitchableSlots(player);
        // Ceiling division: 19 slots give (19+17)/18 = 2 pages, 18 give 1, and none still give 1
        // page.
        int pages = Math.max(1, (switchable.size() + PER_PAGE - 1) / PER_PAGE);
        // Pulls the page back when the list has shrunk, such as page 3 when only 2 pages remain.
        page = Math.min(page, pages);

        List<Slot> slots = new ArrayList<>(getEveryMenuSlots(player));
        // On page 2 of 19 slots, only index 18 is placed, at position 9 + 18 % 18 = 9.
        for (int index = (page - 1) * PER_PAGE; index < Math.min(switchable.size(), page * PER_PAGE); index++) {
            slots.add(new PageSlot(switchable.get(index), 9 + index % PER_PAGE));
        }
        if (page > 1) {
            slots.add(new PageButton(0, -1, "&ePrevious page"));
        }
        if (page < pages) {
            slots.add(new PageButton(8, 1, "&eNext page"));
        }
        return slots;
    }

    /**
     * Shows the wrapped slot's item at a new position and forwards its clicks, passing on the
     * position clicked rather than the wrapped slot's own.
     */
    @RequiredArgsConstructor
    private static class PageSlot extends Slot {

        private final Slot slot;
        private final int position;

        @Override
        public ItemStack getItem(Player player) {
            return slot.getItem(player);
        }

        @Override
        public int getSlot() {
            return position;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            this.slot.onClick(player, slot, clickType);
        }
    }

    /**
     * Not static, because it reads and changes the enclosing menu's page; its lore names the page
     * the arrow leads to.
     */
    @RequiredArgsConstructor
    private class PageButton extends Slot {

        private final int position;
        private final int step;
        private final String name;

        @Override
        public ItemStack getItem(Player player) {
            return new ItemBuilder(Material.ARROW).setName(name).setLore("&7Page " + (page + step)).toItemStack();
        }

        @Override
        public int getSlot() {
            return position;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {
            // update rebuilds the slots for the new page in the same inventory.
            page += step;
            update(player);
        }
    }
}
