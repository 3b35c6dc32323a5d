package com.valridex.minecraft.plugin.gui;

import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionHandler;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroupManager;
import com.valridex.minecraft.plugin.whoisonline.geoip.GeoIP;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the plugin: sets up the settings, the teams and the permissions and hands them
 * the server's events
 */
public class Main extends JavaPlugin implements Listener {

	private TeamGroupManager teamGroupManager = null;
	private PermissionHandler permissionHandler = null;

	/**
	 * plugin entry point
	 */
	@Override
	public void onEnable() {
		// GlobalSettings first: Configuration finds its files through it
		GlobalSettings.setPluginName(getDescription().getName());
		GlobalSettings.setPluginVersion(getDescription().getVersion());
		GlobalSettings.setPluginDataFolder(getDataFolder());

		Configuration.checkConfigurationFile();

		GeoIP.installGeoIp(getDataFolder());

		teamGroupManager = new TeamGroupManager();
		if (Configuration.getConfiguration().getBoolean("teams_active"))
			teamGroupManager.setActive(true);

		permissionHandler = new PermissionHandler(this);
		permissionHandler.updateOnlinePlayerPermissions();

		getServer().getPluginManager().registerEvents(this, this);
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		permissionHandler.setPermissions(event.getPlayer());

		if (teamGroupManager.getActive())
			teamGroupManager.broadcastPlayerName(event.getPlayer());
	}
}
