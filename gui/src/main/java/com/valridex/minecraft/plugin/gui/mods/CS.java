/*
 * Gives players credits in a counter-strike style round. Each online player is set to 6000 when
 * the game starts, and late joiners gain 6000. Killed players become spectators, and at a reset
 * players still in adventure mode earn 5000 before everyone returns to survival.
 */
package com.valridex.minecraft.plugin.gui.mods;

import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroupManager;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class CS extends Mod {
	/**
	 * Credit balances keyed by Player object; entries are only set or increased, never removed.
	 */
	private HashMap<Player, Long> credits = new HashMap<Player, Long>();
	
	private static final Long START_CREDIT = 6000L;
	private static final Long WIN_CREDIT = 5000L;
	
	public CS(TeamGroupManager teamGroupManager, Plugin plugin) {
		super(teamGroupManager, plugin);
	}

	@Override
	public void onStartGame() {
		super.onStartGame();
		
		for (Player player : Bukkit.getServer().getOnlinePlayers()) {
			credits.put(player, START_CREDIT);
		}
	}
	
	@Override
	public void onPlayerEnter(Player player) {
		// Adds to any existing balance, so a player returning with 2000 ends at 8000 and a new one
		// at 6000.
		Long credit = credits.getOrDefault(player, 0L) + START_CREDIT;
		credits.put(player, credit);
	}
	
	@Override
	public void onKill(final Player deadBody, Player killer) {
		super.onKill(deadBody, killer);
		
		Bukkit.getScheduler().runTask(plugin, new Runnable() {
		    public void run() {
		    	deadBody.setGameMode(GameMode.SPECTATOR);
		    }
		});
	}
	
	@Override
	public void onGameReset() {
		super.onGameReset();
		
		for (final Player player : Bukkit.getServer().getOnlinePlayers()) {
			Bukkit.getScheduler().runTask(plugin, new Runnable() {
			    public void run() {
			    	
			    	// Checked before the mode is set to survival, otherwise no player would still
			    	// be in adventure mode; spectators from onKill get nothing.
			    	if (player.getGameMode().equals(GameMode.ADVENTURE)) {
			    		Long credit = credits.getOrDefault(player, 0L) + WIN_CREDIT;
			    		credits.put(player, credit);
			    	}
			    	
			    	player.setGameMode(GameMode.SURVIVAL);
			    }
			});
		}
	}
	
	@Override
	public String getGameName() {
		return "MC Counter Strike";
	}
}
