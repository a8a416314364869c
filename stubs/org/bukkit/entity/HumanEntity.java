// Stand-in for the Bukkit 1.8.8 API; see README.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.Permissible;

public interface HumanEntity extends Permissible {
    String getName();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
