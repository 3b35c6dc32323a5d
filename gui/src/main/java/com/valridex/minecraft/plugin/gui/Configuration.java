package com.valridex.minecraft.plugin.gui;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The static fields resolve their paths through GlobalSettings when the class is loaded.
 * GlobalSettings.setPluginDataFolder must therefore run before this class is first touched.
 */
public class Configuration
{

    // Bukkit configuration
    private final static File bukkitConfigurationFile = new File(GlobalSettings.getServerDirectory(), "bukkit.yml");
    private final static YamlConfiguration bukkitConfiguration = YamlConfiguration.loadConfiguration(bukkitConfigurationFile);
    // PluginConfiguration
    private final static File configurationFile = new File(GlobalSettings.getPluginDataFolder(), "config.yml");
    private final static YamlConfiguration configuration = YamlConfiguration.loadConfiguration(configurationFile);

    /**
     * <strong>Checks if all entries are correct as default in configuration
     * file</strong>
     *
     */
    public static void checkConfigurationFile()
    {
        // addDefault writes nothing to disk. A new random UUID is generated on every call, but one
        // is stored only on the first save.
        configuration.addDefault("UUID", UUID.randomUUID().toString());
        configuration.addDefault("cycle_message", "Saving world %s");
        configuration.addDefault("teams_active", false);
        configuration.addDefault("show_permission", true);
        configuration.addDefault("web_server_port", 8123);

        // Create file
        if (configuration.get("UUID", null) == null)
        {
            configuration.options().header("Example Server GUI").copyDefaults(true);
            try
            {
                configuration.save(configurationFile);
            }
            catch (IOException ex)
            {
                // A failed save is only logged, and the defaults remain in memory for this run.
                Bukkit.getLogger().severe("Can not save configuration file");
            }
        }
    }

    /**
     * <strong>Return bukkit configuration instance</strong>
     *
     * @return Bukkit configuration instance
     */
    public static YamlConfiguration getBukkitConfiguration()
    {
        return bukkitConfiguration;
    }

    /**
     * <strong>Save bukkit configuration</strong>
     *
     * @param key key to save
     * @param value value to save
     * @return was operation successful or not
     */
    public static boolean setBukkitConfiguration(String key, Object value)
    {
        try
        {
            // The value is changed in memory first. If the save then fails, the change stays in
            // memory and false is returned.
            bukkitConfiguration.set(key, value);
            bukkitConfiguration.save(bukkitConfigurationFile);

        }
        catch (Exception e)
        {
            Bukkit.getLogger().severe("Can not save configuration " + key + ":" + value);
            return false;
        }
        return true;
    }

    /**
     * <strong>Return configuration instance</strong>
     *
     * @return configuration instance
     */
    public static YamlConfiguration getConfiguration()
    {
        return configuration;
    }

    /**
     * <strong>Save configuration</strong>
     *
     * @param key key to save
     * @param value value to save
     * @return was operation successful or not
     */
    public static boolean setConfiguration(String key, Object value)
    {
        try
        {
            // The value is changed in memory first. If the save then fails, the change stays in
            // memory and false is returned.
            configuration.set(key, value);
            configuration.save(configurationFile);
        }
        catch (Exception e)
        {
            Bukkit.getLogger().severe("Can not save configuration " + key + ":" + value);
            return false;
        }
        return true;
    }
}
