/*
 * Holds one player's name, UUID and optional permission group, and converts it to and from
 * json-simple maps. The factories read three shapes: the plugin's own records with or without a
 * group name, and server user-cache entries keyed by lowercase "name" and "uuid" with an expiry
 * field. Equality, hashing and ordering all use only the UUID, so records with the same UUID count
 * as the same player whatever their name or group.
 */
package com.valridex.minecraft.plugin.gui.permissionmanager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.simple.JSONObject;

public class PermissionPlayer implements Comparable<PermissionPlayer> {
	
	private PermissionGroup permissionGroup = null;
	private String name = "";
	private String uuid = "";
	
	public PermissionGroup getPermissionGroup() {
		return permissionGroup;
	}

	public void setPermissionGroup(PermissionGroup permissionGroup) {
		this.permissionGroup = permissionGroup;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	@SuppressWarnings("unchecked")
	public JSONObject savePermissionPlayer() {
		JSONObject playerObj = new JSONObject();
		playerObj.put("Name", getName());
		playerObj.put("UUID", getUUID());
		if (getPermissionGroup() != null) {
			playerObj.put("Group", getPermissionGroup().getName());
		}
		return playerObj;
	}

	/**
	 * Any "Group" key is ignored, so the returned player has a null group.
	 */
	public static PermissionPlayer loadPermissionPlayer(JSONObject playerObj) {
		PermissionPlayer permissionPlayer = new PermissionPlayer();
		permissionPlayer.setName((String)playerObj.get("Name"));
		permissionPlayer.setUUID((String)playerObj.get("UUID"));
		return permissionPlayer;
	}

	/**
	 * A group object is always attached. If the record has no "Group" key, that group's name is
	 * null.
	 */
	public static PermissionPlayer loadPermissionPlayerWithEmptyGroup(JSONObject playerObj) {
		// The group only carries its name; its permissions are resolved elsewhere
		PermissionPlayer permissionPlayer = new PermissionPlayer();
		permissionPlayer.setName((String)playerObj.get("Name"));
		permissionPlayer.setUUID((String)playerObj.get("UUID"));
		PermissionGroup permissionGroup = new PermissionGroup();
		permissionGroup.setName((String)playerObj.get("Group"));
		permissionPlayer.setPermissionGroup(permissionGroup);
		return permissionPlayer;
	}

	/**
	 * Returns a player only when the expiry date is after the current time, and null otherwise.
	 * The date is read from the first ten characters of the expiry field as yyyy-MM-dd, so any
	 * time part is dropped. An entry expiring today is parsed as midnight today, which is already
	 * past, so it is dropped.
	 */
	public static PermissionPlayer loadUsercachePlayer(JSONObject playerObj) {
		PermissionPlayer permissionPlayer = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date expiresOn = new Date(0);
		try {
			expiresOn = simpleDateFormat.parse(playerObj.get("expiresOn").toString().substring(0, 10));
		}
		catch (ParseException e) {
			// Falling back to the epoch makes the after-now test fail, so an unparseable expiry
			// drops the entry.
			expiresOn = new Date(0);
		}
		if (expiresOn.after(new Date())) {
			permissionPlayer = new PermissionPlayer();
			permissionPlayer.setName((String)playerObj.get("name"));
			permissionPlayer.setUUID((String)playerObj.get("uuid"));
		}
		return permissionPlayer;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PermissionPlayer))
			return false;
		PermissionPlayer permissionPlayer = (PermissionPlayer)obj;
		return permissionPlayer.getUUID().equals(getUUID());
	}

	@Override
	public int hashCode() {
		return getUUID().hashCode();
	}

	@Override
	public int compareTo(PermissionPlayer o) {
		// Compares the argument to this rather than this to the argument, reversing the order.
		// Sorting therefore puts UUID strings in descending order.
		return o.getUUID().compareTo(getUUID());
	}
}
