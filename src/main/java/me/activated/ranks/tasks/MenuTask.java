/*
 * Redraws every open menu for its viewer, iterating a copy of the open-menu map so that updates
 * which open or close menus don't disturb the loop; offline viewers are skipped.
 */
package me.activated.ranks.tasks;

import java.util.HashMap;

import me.activated.ranks.RanksPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MenuTask implements Runnable {

    @Override
    public void run() {
        new HashMap<>(RanksPlugin.INSTANCE.getMenuManager().getOpenedMenus()).forEach((uuid, menu) -> {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                menu.update(player);
            }
        });
    }
}
