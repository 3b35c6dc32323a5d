/*
 * Represents a team with a display name, color, short random id, optional X/Y/Z location and a
 * sorted set of member players, and serializes it to JSON. Membership changes go through
 * addGroupPlayer and removeGroupPlayer, which update both this set and the player's team field.
 * Saving stores members by UUID only, so loading needs a map from UUID to already-loaded
 * GroupPlayer objects. Equality, hashing and ordering use the id string alone.
 */
package com.valridex.minecraft.plugin.gui.teamgroupmanager;

import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
public class TeamGroup implements Comparable<TeamGroup> {

	/**
	 * Ordered by GroupPlayer.compareTo, which is descending by UUID, and a player with an already
	 * present UUID is stored only once.
	 */
	private TreeSet<GroupPlayer> groupPlayers = new TreeSet<GroupPlayer>();
	private String displayName = "";
	private String uuid = "";
	private ChatColor color = ChatColor.WHITE;

	/**
	 * Each coordinate stays null until set, meaning no location.
	 */
	private Integer X = null;
	private Integer Y = null;
	private Integer Z = null;

	public TeamGroup() {
		UUID uuid = UUID.randomUUID();
		// Long.toString on a negative half adds a leading '-', so the 15-character id may contain
		// a minus sign.
		String s = Long.toString( uuid.getLeastSignificantBits(), 36 )
				       +Long.toString( uuid.getMostSignificantBits(), 36 );
		// short base-36 id taken from the random UUID
		this.uuid = s.substring( 0, 15 );
	}

	public TreeSet<GroupPlayer> getGroupPlayers() {
		return groupPlayers;
	}

	public void setGroupPlayers(TreeSet<GroupPlayer> groupPlayers) {
		// Replacing the set does not update the team field of the players in either set.
		this.groupPlayers = groupPlayers;
	}

	public void addGroupPlayer(GroupPlayer groupPlayer) {
		TeamGroup teamGroup = groupPlayer.getTeamGroup();
		if (teamGroup != null) {
			// A player moving from another team is first taken out of that team's set, so the
			// player belongs to only one team at a time.
			teamGroup.removeGroupPlayer(groupPlayer);
		}
		// setTeamGroup also recolors the player with this team's color.
		groupPlayer.setTeamGroup(this);
		groupPlayers.add(groupPlayer);
	}
	
	public void removeGroupPlayer(GroupPlayer groupPlayer) {
		// The player loses the team link but keeps the team's color.
		groupPlayer.setTeamGroup(null);
		groupPlayers.remove(groupPlayer);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String groupName) {
		this.displayName = groupName;
	}

	public ChatColor getColor() {
		return color;
	}

	public void setColor(ChatColor color) {
		// Changing the color does not recolor current members; only players added later pick up
		// the new color.
		this.color = color;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public Integer getX() {
		return X;
	}

	public void setX(Integer X) {
		this.X = X;
	}

	public Integer getY() {
		return Y;
	}

	public void setY(Integer Y) {
		this.Y = Y;
	}

	public Integer getZ() {
		return Z;
	}

	public void setZ(Integer Z) {
		this.Z = Z;
	}

	public JSONObject saveTeamGroup() {
		JSONObject groupObj = new JSONObject();

		groupObj.put("Name", getDisplayName());
		groupObj.put("Color", getColor().name());
		groupObj.put("UUID", getUUID());

		JSONObject locationObj = new JSONObject();
		// Coordinates are written even when null, giving JSON nulls that loadTeamGroup reads back
		// as null.
		locationObj.put("X", getX());
		locationObj.put("Y", getY());
		locationObj.put("Z", getZ());

		groupObj.put("Location", locationObj);

		JSONArray playerArray = new JSONArray();
		for (GroupPlayer groupPlayer:groupPlayers) {
			// Only member UUIDs are saved, and loadTeamGroup resolves them through the player map.
			playerArray.add(groupPlayer.getUUID());
		}
		groupObj.put("Players", playerArray);

		return groupObj;
	}

	public static TeamGroup loadTeamGroup(JSONObject groupObj, TreeMap<String, GroupPlayer> groupPlayerMap) {
		TeamGroup teamGroup = new TeamGroup();

		teamGroup.setDisplayName((String) groupObj.get("Name"));
		teamGroup.setColor(ChatColor.valueOf((String) groupObj.get("Color")));
		// Replaces the random id made by the constructor with the saved one.
		teamGroup.setUUID((String) groupObj.get("UUID"));

		JSONObject locationObject = (JSONObject) groupObj.get("Location");
		// A file entry without a Location object loads with all three coordinates null.
		if (locationObject != null) {
			teamGroup.setX(toInteger(locationObject.get("X")));
			teamGroup.setY(toInteger(locationObject.get("Y")));
			teamGroup.setZ(toInteger(locationObject.get("Z")));
		}

		JSONArray playerArray = (JSONArray) groupObj.get("Players");
		for (Object object:playerArray) {
			String playerUid = (String) object;
			// Each listed UUID must be in groupPlayerMap, because addGroupPlayer dereferences the
			// player it is given; this call also sets that player's team and color.
			teamGroup.addGroupPlayer(groupPlayerMap.get(playerUid));
		}

		return teamGroup;
	}
	
	/**
	 * json-simple reads whole numbers as Long; null stays null.
	 */
	private static Integer toInteger(Object value) {
		// intValue keeps only the low 32 bits, so a stored value outside the int range changes.
		return value == null ? null : ((Number) value).intValue();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TeamGroup)) return false;
		TeamGroup teamGroup = (TeamGroup) obj;
		return teamGroup.getUUID().equals(this.getUUID());
	}

	@Override
	public int hashCode() {
		return getUUID().hashCode();
	}

	@Override
	public int compareTo(TeamGroup o) {
		// Reversed argument order gives a descending sort by id.
		return o.getUUID().compareTo(this.getUUID());
	}

}
