/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit.plugin;

import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public interface PluginManager {
    Plugin[] getPlugins();

    Set<Permission> getPermissions();

    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
