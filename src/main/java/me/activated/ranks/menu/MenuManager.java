/*
 * Holds two maps from player UUID to an AquaMenu, one for open menus and one for last opened
 * menus, each exposed through a getter.
 */
package me.activated.ranks.menu;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.activated.ranks.menu.menu.AquaMenu;

public class MenuManager {

    public Map<UUID, AquaMenu> openedMenus = new HashMap<>();

    public Map<UUID, AquaMenu> getOpenedMenus() {
        return openedMenus;
    }

    public Map<UUID, AquaMenu> lastOpenedMenus = new HashMap<>();

    public Map<UUID, AquaMenu> getLastOpenedMenus() {
        return lastOpenedMenus;
    }
}
