package com.valridex.minecraft.plugin.whoisonline;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * configuration file management
 *
 */
public class Configuration {

    /**
     * file structure used to store configuration
     */
    private static File configurationFile;
    /**
     * configuration variable
     */
    private static YamlConfiguration configuration;

    /**
     * check if the configuration file exist and create it if needed
     * 
     * @param dataFolder
     *            path where the configuration file should be
     */
    public static void checkConfigurationFile(final File dataFolder) {
	// The defaults added below exist only on the instance loaded here. getConfiguration replaces
	// that instance, so later readers must pass their own fallback values.
	configurationFile = new File(dataFolder, "config.yml");
	// A missing file loads as an empty configuration, so on first start every key below comes from
	// its default.
	configuration = YamlConfiguration.loadConfiguration(configurationFile);

	// add default configuration
	configuration.addDefault("UUID", UUID.randomUUID().toString());
	// Stored as a string; Main converts it with Integer.parseInt when starting the web server.
	configuration.addDefault("web_server_port", "8123");

	configuration.addDefault("server_name", Bukkit.getServer()
		.getServerName());

	configuration.addDefault("background_color", "000000");
	configuration.addDefault("font_color", "FFFFFF");
	configuration.addDefault("bigger_line_space", false);
	configuration.addDefault("with_icon", true);
	configuration.addDefault("with_flag", true);
	configuration.addDefault("icon_size", "16");
	configuration.addDefault("icon_type", "head");
	configuration.addDefault("refresh_time", "60");
	configuration.addDefault("experience_mode", false);
	configuration.addDefault("show_position", false);
	configuration.addDefault("show_level", false);
	configuration.addDefault("show_last", false);

	// write the defaults if the configuration is not saved yet
	if (configuration.get("UUID", null) == null) {
	    // The UUID key marks a file that has already been written. Defaults are copied and saved
	    // only when it is absent, so an existing file keeps its values as they are.
	    configuration.options().header("Vex's Who is Online")
		    .copyDefaults(true);

	    try {
		configuration.save(configurationFile);
	    } catch (final IOException ex) {
		Bukkit.getLogger().severe(
			"Can not save configuration file");
	    }// End try
	}// End if
    }

    /**
     * get a fresh configuration values from the configuration file
     * 
     * @return the configuration file
     */
    public static YamlConfiguration getConfiguration() {
	// Rereads the file on every call and replaces the shared instance, which drops any defaults
	// and any unsaved in-memory changes.
	configuration = YamlConfiguration.loadConfiguration(configurationFile);
	return configuration;
    }

    /**
     * save a variable to the configuration file
     * 
     * @param variable
     *            variable to save
     * @param value
     *            value of the variable
     * @return true if save is OK, false not
     */
    public static boolean setConfiguration(final String variable,
	    final Object value) {
	try {
	    // save writes out the whole instance from the last load, not just this key.
	    configuration.set(variable, value);
	    configuration.save(configurationFile);
	    return true;
	} catch (final Exception e) {
	    Bukkit.getLogger().severe(
		    "Can not save configuration " + variable + ":" + value);
	    return false;
	}// End try
    }

}
