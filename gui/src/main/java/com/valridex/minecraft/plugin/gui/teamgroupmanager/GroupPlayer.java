/*
 * Holds one player's name, UUID, pseudonym, chat color and optional team, and converts the player
 * to and from JSON objects. Equality, hashing and ordering use only the UUID string, so sets and
 * maps of players treat two objects with the same UUID as one. setTeamGroup also copies the team's
 * color onto the player, while the team's own member set is kept by TeamGroup. loadGroupPlayer
 * does not restore the team; that link is made when TeamGroup.loadTeamGroup adds the player.
 */
package com.valridex.minecraft.plugin.gui.teamgroupmanager;

import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.ChatColor;
import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
public class GroupPlayer implements Comparable<GroupPlayer> {
	private TeamGroup teamGroup = null;
	private String name = "";
	private ChatColor color = ChatColor.WHITE;
	private String uuid = "";
	private String pseudonym = "";

	public String getPermissionSuffix() {
		// The permission group is looked up by UUID on every call.
		String group = PermissionHandler.getPlayerPermissionGroup(uuid);
		if (group == null) return "";
		// The "Default" group gives an empty suffix; any other group gives a suffix such as "
		// (Admin)".
		return (group.equals("Default")) ? "" : " ("+group+")";
	}
	
	public String getDisplayName() {
		String playerTxt = "";
		if (getTeamGroup() != null) {
			playerTxt = "["+getTeamGroup().getDisplayName()+"] ";
		}
		playerTxt += getPseudonym();
		return playerTxt;
	}

	public TeamGroup getTeamGroup() {
		return teamGroup;
	}

	public void setTeamGroup(TeamGroup teamGroup) {
		this.teamGroup = teamGroup;
		// Clearing the team with null leaves the player's last color unchanged.
		if (teamGroup != null) setColor(teamGroup.getColor());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ChatColor getColor() {
		return color;
	}

	public void setColor(ChatColor color) {
		this.color = color;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public String getPseudonym() {
		// An empty pseudonym falls back to the player's name.
		return (pseudonym.isEmpty() ? this.name : this.pseudonym);
	}

	public void setPseudonym(String pseudonym) {
		this.pseudonym = pseudonym;
	}

	public JSONObject saveGroupPlayer() {
		JSONObject playerObj = new JSONObject();
		playerObj.put("Name", getName());
		playerObj.put("UUID", getUUID());
		// Writes the resolved pseudonym, which is the name when none was set.
		playerObj.put("Pseudonym", getPseudonym());
		playerObj.put("Color", getColor().name());
		if (getTeamGroup() != null) {
			// Only the team's display name is written here, and loadGroupPlayer never reads this
			// key; membership is rebuilt from the team's own player list.
			playerObj.put("Team", getTeamGroup().getDisplayName());
		}
		return playerObj;
	}

	public static GroupPlayer loadGroupPlayer(JSONObject playerObj) {
		GroupPlayer groupPlayer = new GroupPlayer();
		groupPlayer.setName((String) playerObj.get("Name"));
		groupPlayer.setUUID((String) playerObj.get("UUID"));
		groupPlayer.setPseudonym((String) playerObj.get("Pseudonym"));
		// ChatColor.valueOf throws if the stored name is not a ChatColor constant.
		groupPlayer.setColor(ChatColor.valueOf((String) playerObj.get("Color")));
		return groupPlayer;
	}

	public static GroupPlayer loadUsercachePlayer(JSONObject playerObj) {
		GroupPlayer groupPlayer = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Starts at the epoch, so if the date cannot be parsed the entry counts as expired and
		// null is returned.
		Date expiresOn = new Date(0);
		try {
			// Keeps only the first 10 characters, the "yyyy-MM-dd" date part of the timestamp, and
			// drops the time and zone.
			expiresOn = simpleDateFormat.parse(playerObj.get("expiresOn").toString().substring(0, 10));
		} catch (ParseException e) {
		}
		
		// Only entries whose expiry lies in the future produce a player; callers must handle a
		// null result.
		if (expiresOn.after(new Date())) {
			groupPlayer = new GroupPlayer();
			groupPlayer.setName((String) playerObj.get("name"));
			groupPlayer.setUUID((String) playerObj.get("uuid"));
		}

		return groupPlayer;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GroupPlayer)) return false;
		GroupPlayer groupPlayer = (GroupPlayer) obj;
		return groupPlayer.getUUID().equals(this.getUUID());
	}

	@Override
	public int hashCode() {
		return getUUID().hashCode();
	}

	@Override
	public int compareTo(GroupPlayer o) {
		// Compares the argument with this object, so sorted collections hold players in descending
		// UUID order.
		return o.getUUID().compareTo(this.getUUID());
	}

}
