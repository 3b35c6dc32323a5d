/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();

    boolean isEnabled();

    String getName();

    void onEnable();
}
