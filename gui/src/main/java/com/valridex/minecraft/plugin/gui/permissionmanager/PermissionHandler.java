/*
 * Applies stored group permissions to players through one permission attachment per player. Group
 * membership and group permissions are read from the JSON config files through
 * PermissionPersistence on each call, and a player who is not found belongs to "Default".
 * updateOnlinePlayerPermissions first turns every known permission off for each non-operator and
 * then grants the group's permissions, while operators get every known permission turned on.
 */
package com.valridex.minecraft.plugin.gui.permissionmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class PermissionHandler {
	
	private Plugin plugin = null;
	
	/**
	 * One attachment of this plugin per player, so that repeated updates and joins set its
	 * permissions again instead of adding attachments
	 */
	private Map<Player, PermissionAttachment> attachments = new WeakHashMap<Player, PermissionAttachment>();
	
	public PermissionHandler(Plugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * Operators are skipped here. Each granted permission is set on the player's attachment for
	 * this plugin.
	 */
	public void setPermissions(Player player) {
		
		if (!player.isOp()) {
		
			// Two file reads per call: the player config to find the group, then the group config
			// for its permissions.
			String playerPermissionGroup = getPlayerPermissionGroup(player.getUniqueId().toString());
			
			List<Permission> permissions = this.getGroupPermissions(playerPermissionGroup);
			
			// This only grants; permissions from an earlier group stay set unless
			// updateOnlinePlayerPermissions cleared them first.
			for (Permission permission : permissions)
				getAttachment(player).setPermission(permission.getName(), true);
		}
	}
	
	private PermissionAttachment getAttachment(Player player) {
		// The attachment is created on first use, and the weak map drops the entry once the Player
		// object is no longer referenced elsewhere.
		PermissionAttachment attachment = attachments.get(player);
		if (attachment == null) {
			attachment = player.addAttachment(plugin);
			attachments.put(player, attachment);
		}
		return attachment;
	}
	
	public void updateOnlinePlayerPermissions() {
		
		List<Permission> allPermissions = getAllPermissions();
		
		for (Player player : Bukkit.getServer().getOnlinePlayers()) {
			
			if (!player.isOp()) {
				
				// Setting every known permission to false before granting removes the ones the
				// player's group no longer has.
				for (Permission permission : allPermissions)
					getAttachment(player).setPermission(permission.getName(), false);
				
				setPermissions(player);
			}
			else {
				for (Permission permission : allPermissions)
					getAttachment(player).setPermission(permission.getName(), true);
			}
		}
	}
	
	public static String getPlayerPermissionGroup(String playerUUID) {
		
		// With no JSON object, or no stored player with this UUID and a group, the result is
		// "Default".
		JSONObject jsonObject = PermissionPersistence.getJsonObject(PermissionPersistence.getPlayerConfigFile());
		if (jsonObject != null) {
    		JSONArray playersArray = (JSONArray)jsonObject.get("Players");
    		for (Object object : playersArray) {
    			PermissionPlayer permissionPlayer = PermissionPlayer.loadPermissionPlayerWithEmptyGroup((JSONObject)object);
    			
    			if (permissionPlayer.getUUID().equals(playerUUID) &&
    				permissionPlayer.getPermissionGroup() != null)
    				return permissionPlayer.getPermissionGroup().getName();
    		}
    	}
		
		return "Default";
	}
	
	private List<Permission> getGroupPermissions(String permissionGroupName) {
		
		JSONObject jsonObject = PermissionPersistence.getJsonObject(PermissionPersistence.getGroupConfigFile());
		if (jsonObject != null) {
    		
    		JSONArray groupsArray = (JSONArray)jsonObject.get("Groups");
    		for (Object object : groupsArray) {
    			// A null player map skips loading members, since only the permissions are needed
    			// here.
    			PermissionGroup permissionGroup = PermissionGroup.loadPermissionGroup((JSONObject)object, null);
    			
    			if (permissionGroup.getName().equals(permissionGroupName))
    				return permissionGroup.getPermissions();
    		}
		}
		
		// An unknown group or a missing config object yields an empty list, so the player is
		// granted nothing.
		return new ArrayList<Permission>();
	}
	
	private List<Permission> getAllPermissions() {
		// Merges registered server permissions, their children and stored permissions,
		// deduplicated by name, then sorts them by name; for example, "b.x" registered and "a.y"
		// stored give [a.y, b.x].
		List<Permission> permissions = new ArrayList<Permission>(getBasePermissions());
		getStoredPermissions(permissions);
		
		Collections.sort(permissions, new Comparator<Permission>() {
	        @Override
	        public int compare(Permission o1, Permission o2) {
	            return o1.getName().compareTo(o2.getName());
	        }
	     });
		
		return permissions;
	}
	
	private List<Permission> getBasePermissions() {
		List<Permission> basePermissions = new ArrayList<Permission>(Bukkit.getServer().getPluginManager().getPermissions());
		
		for (Permission permission : Bukkit.getServer().getPluginManager().getPermissions()) {
			
			// Children are listed only by name in the parent's map, so each one is wrapped in a
			// new Permission unless a permission with that name is already present.
			for (String newPermissionString : permission.getChildren().keySet()) {
				
				Permission newPermission = new Permission(newPermissionString);
				
				if (!containPermission(basePermissions, newPermission))
					basePermissions.add(newPermission);
			}
		}
		
		return basePermissions;
	}
	
	private void getStoredPermissions(List<Permission> permissions) {
		
		List<Permission> loadedPermissions = PermissionPersistence.loadPermissions();
		
		for (Permission loadedPermission : loadedPermissions) {
			
			if (!containPermission(permissions, loadedPermission))
				permissions.add(loadedPermission);
		}
	}
	
	private Boolean containPermission(List<Permission> permissions, Permission newPermission) {
		
		// A linear match on name only, so two Permission objects with the same name count as one.
		for (Permission permission : permissions)
			if (permission.getName().equals(newPermission.getName()))
				return true;
		
		return false;
	}
}
