/*
 * Holds a named permission group with its member players and permission list, and converts it to
 * and from a JSON object with the keys Name, Players (UUID strings) and Permissions (names).
 * Membership changes go through addPermissionPlayer, which detaches the player from any previous
 * group and links the player back to this group. Groups are equal by name and sort by name in
 * descending order.
 */
package com.valridex.minecraft.plugin.gui.permissionmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.bukkit.permissions.Permission;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class PermissionGroup implements Comparable<PermissionGroup> {

	private List<PermissionPlayer> permissionPlayers = new ArrayList<PermissionPlayer>();

	private List<Permission> permissions = new ArrayList<Permission>();

	/**
	 * Name used when none is loaded; equals and compareTo depend on it.
	 */
	private String name = "Default";
	
	public PermissionGroup() {
	}

	public List<PermissionPlayer> getPermissionPlayers() {
		return permissionPlayers;
	}

	public void setPermissionPlayers(List<PermissionPlayer> permissionPlayers) {
		this.permissionPlayers = permissionPlayers;
	}

	/**
	 * Removing the player from the old group first keeps them in one group's list; re-adding to
	 * the same group removes and then appends, so no duplicate is left.
	 */
	public void addPermissionPlayer(PermissionPlayer permissionPlayer) {
		
		PermissionGroup permissionGroup = permissionPlayer.getPermissionGroup();
		if (permissionGroup != null)
			permissionGroup.removePermissionPlayer(permissionPlayer);
		
		permissionPlayer.setPermissionGroup(this);
		this.permissionPlayers.add(permissionPlayer);
	}

	public void removePermissionPlayer(PermissionPlayer permissionPlayer) {
		permissionPlayer.setPermissionGroup(null);
		this.permissionPlayers.remove(permissionPlayer);
	}
	
	public void setPermission(List<Permission> permissions) {
		this.permissions = permissions;
	}
	
	public  List<Permission> getPermissions() {
		return this.permissions;
	}
	
	public void addPermission(Permission permission) {
		this.permissions.add(permission);
	}
	
	public void removePermission(Permission permission) {
		// Walks backwards so that removals do not shift the indices still to visit; every entry
		// with the same name is dropped.
		for (int i = this.permissions.size()-1; i >= 0; i--)
			if (this.permissions.get(i).getName().equals(permission.getName()))
				this.permissions.remove(this.permissions.get(i));
	}
	
	public void removePermissionSet(Permission permission) {
		for (int i = this.permissions.size()-1; i >= 0; i--)
			if (this.permissions.get(i).getName().startsWith(permission.getName().replace(".*", "") + "."))
				this.permissions.remove(this.permissions.get(i));
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public JSONObject savePermissionGroup() {
		
		JSONObject groupObj = new JSONObject();
		groupObj.put("Name", getName());
		
		JSONArray playerArray = new JSONArray();
		for (PermissionPlayer permissionPlayer : permissionPlayers)
			playerArray.add(permissionPlayer.getUUID());
		groupObj.put("Players", playerArray);
		
		
		JSONArray permissionArray = new JSONArray();
		for (Permission permission : permissions)
			permissionArray.add(permission.getName());
		groupObj.put("Permissions", permissionArray);
		
		
		return groupObj;
	}
	
	public static PermissionGroup loadPermissionGroup(JSONObject groupObj, TreeMap<String, PermissionPlayer> permissionPlayerMap) {
		
		PermissionGroup permissionGroup = new PermissionGroup();
		permissionGroup.setName((String)groupObj.get("Name"));
		
		// With a null map the Players array is not read at all, so only the name and permissions
		// are loaded.
		if (permissionPlayerMap != null) {
			JSONArray playerArray = (JSONArray)groupObj.get("Players");
			for(Object object : playerArray) {
				String playerUid = (String)object;
				permissionGroup.addPermissionPlayer(permissionPlayerMap.get(playerUid));
			}
		}
		
		JSONArray permissionArray = (JSONArray)groupObj.get("Permissions");
		for(Object object : permissionArray) {
			String permissionName = (String)object;
			// Only names are stored, so each loaded permission is rebuilt from its name alone.
			Permission permission = new Permission(permissionName);
			permissionGroup.addPermission(permission);
		}
		
		return permissionGroup;
	}
	
	public boolean equals(Object compareGroup) {
		if (!(compareGroup instanceof PermissionGroup))
			return false;
		PermissionGroup permissionGroup = (PermissionGroup)compareGroup;
		return permissionGroup.getName().equals(getName());
	}

	@Override
	public int compareTo(PermissionGroup o) {
		// The arguments are reversed, so "B" sorts before "A".
		return o.getName().compareTo(getName());
	}
}
