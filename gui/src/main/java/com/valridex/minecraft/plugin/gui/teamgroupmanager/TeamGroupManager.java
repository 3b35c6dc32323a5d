package com.valridex.minecraft.plugin.gui.teamgroupmanager;

import com.valridex.minecraft.plugin.gui.Configuration;
import com.valridex.minecraft.plugin.gui.EnhancedConnectionAPI;

import java.util.TreeMap;
import java.util.TreeSet;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Holds the teams and their players, and shows them on the server when active: one scoreboard
 * team per team group, and the players' names as "[Team] Pseudonym".
 */
public class TeamGroupManager {

	/**
	 * Group players by UUID string.
	 */
	private TreeMap<String, GroupPlayer> groupPlayers = new TreeMap<String, GroupPlayer>();
	private TreeSet<TeamGroup> teamGroups = new TreeSet<TeamGroup>();
	private Boolean active = false;

	/**
	 * Loads the players of groupplayer.json, then those of the server's usercache.json that are
	 * not known yet, then the teams of teamgroup.json with their players.
	 */
	public TeamGroupManager() {
		JSONObject playersObj = PlayerPersistence.getJsonObject(PlayerPersistence.getPlayerConfigFile());
		if (playersObj != null) {
			for (Object object : (JSONArray) playersObj.get("Players")) {
				GroupPlayer groupPlayer = GroupPlayer.loadGroupPlayer((JSONObject) object);
				groupPlayers.put(groupPlayer.getUUID(), groupPlayer);
			}
		}

		JSONArray usercacheArray = PlayerPersistence.getJsonArray(PlayerPersistence.getUserCacheFile());
		if (usercacheArray != null) {
			for (Object object : usercacheArray) {
				GroupPlayer groupPlayer = GroupPlayer.loadUsercachePlayer((JSONObject) object);
				if (groupPlayer != null && !groupPlayers.containsKey(groupPlayer.getUUID()))
					groupPlayers.put(groupPlayer.getUUID(), groupPlayer);
			}
		}

		JSONObject groupsObj = PlayerPersistence.getJsonObject(PlayerPersistence.getTeamConfigFile());
		if (groupsObj != null) {
			for (Object object : (JSONArray) groupsObj.get("Groups"))
				teamGroups.add(TeamGroup.loadTeamGroup((JSONObject) object, groupPlayers));
		}
	}

	public TreeMap<String, GroupPlayer> getGroupPlayers() {
		return groupPlayers;
	}

	public TreeSet<TeamGroup> getTeamGroups() {
		return teamGroups;
	}

	public Boolean getActive() {
		return active;
	}

	/**
	 * Stores the state in config.yml. Active: rebuilds the scoreboard teams and names every online
	 * player of a team group. Inactive: removes those teams and gives the players their own names
	 * back.
	 */
	public void setActive(Boolean active) {
		this.active = active;
		Configuration.setConfiguration("teams_active", active);

		Scoreboard scoreboard = Bukkit.getServer().getScoreboardManager().getMainScoreboard();
		for (TeamGroup teamGroup : teamGroups) {
			// team names allow 16 characters, a team group's UUID has 15
			Team team = scoreboard.getTeam(teamGroup.getUUID());
			if (team != null)
				team.unregister();

			if (active) {
				team = scoreboard.registerNewTeam(teamGroup.getUUID());
				team.setDisplayName(teamGroup.getDisplayName());
				team.setPrefix(teamGroup.getColor().toString());
				for (GroupPlayer groupPlayer : teamGroup.getGroupPlayers())
					team.addEntry(groupPlayer.getName());
			}
		}

		for (Player player : Bukkit.getServer().getOnlinePlayers())
			broadcastPlayerName(player);
	}

	/**
	 * Gives a player of a team group his team name while active, his own name else.
	 */
	public void broadcastPlayerName(Player player) {
		GroupPlayer groupPlayer = groupPlayers.get(player.getUniqueId().toString());
		if (groupPlayer == null)
			return;

		String name = player.getName();
		if (active) {
			name = groupPlayer.getColor() + groupPlayer.getDisplayName();
			if (Configuration.getConfiguration().getBoolean("show_permission"))
				name += groupPlayer.getPermissionSuffix();
		}

		try {
			EnhancedConnectionAPI.broadcastPlayerName(player, name);
		} catch (Exception e) {
			Bukkit.getLogger().severe("Can not set the name of " + player.getName());
		}
	}
}
