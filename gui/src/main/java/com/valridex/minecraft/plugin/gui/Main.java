/*
 * Enables the plug-in in a set order: name, version and data folder go into GlobalSettings, then
 * the configuration file is checked, GeoIP data installed, a newer version looked up, the team
 * manager and permission handler built, and this class registered for events. The join, quit and
 * death handlers then pass each event on to the permissions, the team names and the current game,
 * and onCommand creates, resets or stops that game.
 */
package com.valridex.minecraft.plugin.gui;

import com.valridex.minecraft.plugin.gui.mods.CS;
import com.valridex.minecraft.plugin.gui.mods.Mod;
import com.valridex.minecraft.plugin.gui.mods.TvsT;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionHandler;
import com.valridex.minecraft.plugin.gui.pluginmanager.ScreenGrabber;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroupManager;
import com.valridex.minecraft.plugin.whoisonline.geoip.GeoIP;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the plugin: sets up the settings, the teams and the permissions and hands them
 * the server's events
 */
public class Main extends JavaPlugin implements Listener {

	private TeamGroupManager teamGroupManager = null;
	private PermissionHandler permissionHandler = null;
	/**
	 * The current game is null until /game cs or /game tvst, and null again after /game stop, so
	 * every handler checks it.
	 */
	private Mod game = null;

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

		// A non-null result is the newer version string, which is only logged.
		String newVersion = ScreenGrabber.checkVersion(getDescription().getVersion());
		if (newVersion != null)
			Bukkit.getLogger().info("Version " + newVersion + " of " + getDescription().getName()
					+ " is available on " + ScreenGrabber.PLUGIN_SITE_URL);

		teamGroupManager = new TeamGroupManager();
		// Only a true teams_active turns the teams on; setActive(true) then builds the scoreboard
		// teams and names the players already online.
		if (Configuration.getConfiguration().getBoolean("teams_active"))
			teamGroupManager.setActive(true);

		permissionHandler = new PermissionHandler(this);
		// Players who are already online get their permissions here, because the join handler only
		// covers later joins.
		permissionHandler.updateOnlinePlayerPermissions();

		// Registration comes last, because the handlers use teamGroupManager and permissionHandler
		// without a null check.
		getServer().getPluginManager().registerEvents(this, this);
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		permissionHandler.setPermissions(event.getPlayer());

		if (teamGroupManager.getActive())
			teamGroupManager.broadcastPlayerName(event.getPlayer());

		if (game != null)
			game.onPlayerEnter(event.getPlayer());
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		if (game != null)
			game.onPlayerLeave(event.getPlayer());
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		// Deaths count only while the game runs. getKiller is null for a death without a player
		// killer.
		if (game != null && game.getRunning())
			game.onKill(event.getEntity(), event.getEntity().getKiller());
	}

	/**
	 * /game cs|tvst starts that game, /game reset resets it, /game stop stops it
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Returning false makes the server print the command's usage.
		if (args.length != 1)
			return false;

		if (args[0].equals("cs") || args[0].equals("tvst")) {
			// creating a game tells every player that it was started
			game = args[0].equals("cs") ? new CS(teamGroupManager, this) : new TvsT(teamGroupManager, this);
			game.onStartGame();
		} else if (!args[0].equals("reset") && !args[0].equals("stop")) {
			return false;
		} else if (game == null) {
			sender.sendMessage("No game was started");
		} else if (args[0].equals("reset")) {
			game.onGameReset();
		} else {
			game.onStopGame();
			// Cleared so that a later reset or stop reports that no game was started, and the
			// event handlers skip the game.
			game = null;
		}
		return true;
	}
}
