/*
 * Runs a team-versus-team kill contest on the shared main scoreboard. The constructor registers
 * four objectives only when they are missing, so a later instance reuses them: a dummy game
 * objective, health below names, player kill counts in the tab list and a sidebar of team kills.
 * onKill adds a point to the killer's team on the sidebar. onStopGame unregisters just these four
 * objectives and strips the team entries, and resetScores also heals every online player.
 */
package com.valridex.minecraft.plugin.gui.mods;

import com.valridex.minecraft.plugin.gui.teamgroupmanager.GroupPlayer;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroup;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroupManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Team;

public class TvsT extends Mod {
	
	/**
	 * Sidebar objective of team kill totals, set in the constructor whether it is new or reused,
	 * so onKill always has an objective to score on.
	 */
	private Objective officialKillCountObjective = null;

	public TvsT(TeamGroupManager teamGroupManager, Plugin plugin) {
		super(teamGroupManager, plugin);
	    
	    if (scoreboard.getObjective("Jo's game") == null) {
		    Objective gameObjective = scoreboard.registerNewObjective("Jo's game", "dummy");
		    gameObjective.setDisplayName(getClass().getSimpleName());
	    }
	    
	    if (scoreboard.getObjective("health") == null) {
	    	Objective healthObjective = scoreboard.registerNewObjective("health", "health");
			healthObjective.setDisplaySlot(DisplaySlot.BELOW_NAME);
			healthObjective.setDisplayName(ChatColor.GREEN + "Health");
	    }
	    
	    if (scoreboard.getObjective("playerKC") == null) {
		    Objective killsObjective = scoreboard.registerNewObjective("playerKC", "playerKillCount");
		    killsObjective.setDisplaySlot(DisplaySlot.PLAYER_LIST);
		    killsObjective.setDisplayName(ChatColor.RED + "Kills");
	    }
		
	    if (scoreboard.getObjective("officialTeamKC") == null) {
		    officialKillCountObjective = scoreboard.registerNewObjective("officialTeamKC", "dummy");
		    officialKillCountObjective.setDisplayName("Total Team Kills:");
		    officialKillCountObjective.setDisplaySlot(DisplaySlot.SIDEBAR);
	    }
	    else
	    	officialKillCountObjective = scoreboard.getObjective("officialTeamKC");
	    
	    for (Team team : scoreboard.getTeams())
	    	// Trägt den Anzeigenamen jedes Teams als eigenen Eintrag ins Team ein
	    	if (!team.hasEntry(team.getDisplayName()))
	    		team.addEntry(team.getDisplayName());
	}

	@Override
	public void onStopGame() {
		this.running = false;
		
		resetScores();
		
	    // Unlike Mod.onStopGame, only the objectives this class registers are removed, and teams
	    // are not reset.
	    Objective objective = scoreboard.getObjective("Jo's game");
	    if (objective != null)
	    	objective.unregister();
	    
	    objective = scoreboard.getObjective("health");
	    if (objective != null)
	    	objective.unregister();
	    
	    objective = scoreboard.getObjective("playerKC");
	    if (objective != null)
	    	objective.unregister();
	    
	    objective = scoreboard.getObjective("officialTeamKC");
	    if (objective != null)
	    	objective.unregister();
	    
	    // Undoes the display-name entries the constructor added.
	    for (Team team : scoreboard.getTeams())
	    	if (team.hasEntry(team.getDisplayName()))
	    		team.removeEntry(team.getDisplayName());
	}

	@Override
	public void onKill(Player deadBody, Player killer) {
		// Players are looked up by UUID string. A death without a killer, or a killer without a
		// group player or team group adds nothing.
		GroupPlayer killerGroupPlayer = killer == null ? null : teamGroupManager.getGroupPlayers().get(killer.getUniqueId().toString());
		if (killerGroupPlayer != null) {
			TeamGroup killerTeamGroup = killerGroupPlayer.getTeamGroup();
			if (killerTeamGroup != null) {
				// The score is keyed by the team group's display name; for example, a team at 3
				// kills goes to 4.
				Score score = officialKillCountObjective.getScore(killerTeamGroup.getDisplayName());
				score.setScore(score.getScore() + 1);
			}
		}
	}

	@Override
	public String getGameName() {
		return "Teams vs. Teams [Killer]";
	}

	@Override
	protected void resetScores() {
		// The base reset clears all entries, team kill totals included; then each online player is
		// healed to full health, both when the game stops and at a game reset.
		super.resetScores();
		
		for (Player player : Bukkit.getOnlinePlayers()) {
			player.setHealth(player.getMaxHealth());
		}
	}
}
