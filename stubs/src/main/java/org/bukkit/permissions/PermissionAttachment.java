/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class PermissionAttachment {
    private final Plugin plugin;
    private final Map<String, Boolean> permissions = new LinkedHashMap<String, Boolean>();

    public PermissionAttachment(Plugin plugin) {
        this.plugin = plugin;
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    public Map<String, Boolean> getPermissions() {
        return permissions;
    }
}
