// Stand-in for the Bukkit 1.8.8 API; see README.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionAttachment {
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();

    public Map<String, Boolean> getPermissions() {
        return new LinkedHashMap<>(permissions);
    }

    /**
     * Unlike Bukkit, setting a permission here does not recalculate the holder's permissions.
     */
    public void setPermission(String name, boolean value) {
        permissions.put(name.toLowerCase(), value);
    }
}
