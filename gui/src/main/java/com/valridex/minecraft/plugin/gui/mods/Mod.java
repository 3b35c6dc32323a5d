/*
 * Base class for minigames that holds the TeamGroupManager, the plugin and a running flag, and
 * shares one main server scoreboard across all instances. Subclasses override the event hooks and
 * getGameName. Stopping a game clears scores, unregisters every objective and switches the team
 * manager off and on again.
 */
package com.valridex.minecraft.plugin.gui.mods;

import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroupManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public abstract class Mod {
	
	protected TeamGroupManager teamGroupManager = null;
	
	protected Plugin plugin = null;
	
	protected Boolean running = false;
	
	/**
	 * Static, so every game reads and clears the same main scoreboard.
	 */
	protected static Scoreboard scoreboard = Bukkit.getServer().getScoreboardManager().getMainScoreboard();
	
	public Mod(TeamGroupManager teamGroupManager, Plugin plugin) {
		this.teamGroupManager = teamGroupManager;
		this.plugin = plugin;
		
		// Calls the subclass's getGameName to announce the game to everyone online.
		for (Player player : Bukkit.getServer().getOnlinePlayers())
	    	player.sendMessage("Game " + getGameName() + " was started. Good luck ...");
	}
	
	public abstract String getGameName();
	
	public Boolean getRunning() {
		return running;
	}
	
	public void onKill(Player deadBody, Player killer) {
	}
	
	public void onStartGame() {
		this.running = true;
	}
	
	public void onStopGame() {
		this.running = false;
		
		resetScores();
		
		resetObjectives();
		
		resetTeams();
	}
	
	public void onPlayerEnter(Player player) {
	   	player.sendMessage("Game " + getGameName() + " was started. Good luck ...");
	}
	
	public void onPlayerLeave(Player player) {
	}
	
	/**
	 * Clears only scores; objectives and teams stay, unlike in onStopGame.
	 */
	public void onGameReset() {
		resetScores();
	}
	
	protected void resetTeams() {
		teamGroupManager.setActive(false);
		teamGroupManager.setActive(true);
	}
	
	public static void resetObjectives() {
		for (Objective objective : scoreboard.getObjectives())
			objective.unregister();
	}
	
	protected void resetScores() {
		// Subclasses may override this to add their own reset steps, which then also run from
		// onStopGame and onGameReset.
		for (String entry : scoreboard.getEntries())
	        scoreboard.resetScores(entry);
	}
}
