/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Creates a plug-in's main class and gives it its description and data folder. */
public final class JavaPluginLoader {
    public Plugin loadPlugin(PluginDescriptionFile description, ClassLoader classLoader, File dataFolder)
            throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, classLoader).newInstance();
        plugin.init(description, dataFolder);
        return plugin;
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }
}
