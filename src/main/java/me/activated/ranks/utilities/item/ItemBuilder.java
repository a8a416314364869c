/*
 * Builds an item step by step, translating '&' codes in the name and lore. The name goes straight
 * into the held meta, while lore lines are collected and only applied, with the meta, in
 * toItemStack, so that call must come last.
 */
package me.activated.ranks.utilities.item;

import java.util.ArrayList;
import java.util.List;

import me.activated.ranks.utilities.chat.Color;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;
    private final List<String> lore = new ArrayList<>();

    public ItemBuilder(Material material) {
        item = new ItemStack(material);
        meta = item.getItemMeta();
    }

    public ItemBuilder setDurability(int durability) {
        // Cast to short, the type setDurability takes, so values above 32767 wrap around.
        item.setDurability((short) durability);
        return this;
    }

    public ItemBuilder setName(String name) {
        meta.setDisplayName(Color.translate(name));
        return this;
    }

    public ItemBuilder setLore(String... lines) {
        // Drops any lines added before, unlike addLoreLine, which appends.
        lore.clear();
        for (String line : lines) {
            addLoreLine(line);
        }
        return this;
    }

    public ItemBuilder addLoreLine(String line) {
        lore.add(Color.translate(line));
        return this;
    }

    public ItemStack toItemStack() {
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
