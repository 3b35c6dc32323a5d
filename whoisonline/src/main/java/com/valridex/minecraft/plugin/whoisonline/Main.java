package com.valridex.minecraft.plugin.whoisonline;

import com.valridex.minecraft.plugin.whoisonline.geoip.GeoIP;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.MetricsLite;

/**
 * Main class of the plugin and load everything needed
 *
 */
public class Main extends JavaPlugin implements Listener {

	/**
	 * the HTTP server started by onEnable, stopped by onDisable
	 */
	private HttpServer server = null;

	/**
	 * plugin entry point
	 */
	public void onEnable() {

		// starts MetricsLite and plugin statistic
		try {
			// A metrics failure is logged and startup continues.
			MetricsLite metrics = new MetricsLite(this);
			metrics.start();
		} catch (IOException e) {
			Bukkit.getLogger().severe("Can not to load MetricsLite");
		}// End try

		// install geoip and other files
		try {
			// A GeoIP install failure is also only logged; the web server still starts.
			GeoIP.installGeoIp(getDataFolder());
		} catch (Exception e) {
			Bukkit.getLogger().severe("Can not to load GeoIP");
		}
		
		// check if the configuration file exist
		Configuration.checkConfigurationFile(getDataFolder());
		
		// start HTTP server
        try {
            // Needs checkConfigurationFile to have run first so the file is known. A non-numeric
            // value throws and is caught below, leaving the server unstarted.
            int port = Integer.parseInt(Configuration.getConfiguration()
                    .getString("web_server_port", "8123"));

            // A backlog of 0 selects the system default.
            server = HttpServer.create(new InetSocketAddress(port),
                    0);
            server.createContext("/", new GuiHttpHandler(this));
            // Requests are handled on the thread created by start(), one at a time, apart from the
            // Bukkit main thread.
            server.setExecutor(null); // creates a default executor
            server.start();
        } catch (Exception e) {
            Bukkit.getLogger().severe(
                    "Can not load http server: " + e.toString());
        } // End try
	}// End onEnable

	/**
	 * plugin exit point: frees the port for the next onEnable
	 */
	public void onDisable() {
		if (server != null) {
			server.stop(0);
			server = null;
		}// End if
	}// End onDisable

}// End Main class
