/*
 * Stores and reads the plugin's permission data as JSON files through json-simple. Each file
 * getter resolves a fixed name under the plugin data folder, or under the server directory for the
 * user cache, and creates an empty file if none exists. The read helpers parse a whole file and
 * return null after logging any failure, so a freshly created empty file reads as null. The write
 * helpers replace the file's content. loadPermissions and savePermissions combine these to
 * round-trip a list of Permission objects as plain names under the "Permissions" key.
 */
package com.valridex.minecraft.plugin.gui.permissionmanager;

import com.valridex.minecraft.plugin.gui.GlobalSettings;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PermissionPersistence {

	private static final String PERMISSIONGROUP_FILENAME = "permissiongroup.json";
	private static final String PERMISSIONPLAYER_FILENAME = "permissionsplayer.json";
	private static final String PERMISSIONS_FILENAME = "permissions.json";
	private static final String USERCACHE_FILENAME = "usercache.json";
	
	/**
	 * If creation fails, the error is only logged and the handle is still returned, so a later
	 * read of it fails and logs again.
	 */
	public static File getPlayerConfigFile() {
		File permissionsPlayerFile = new File(GlobalSettings.getPluginDataFolder(), PERMISSIONPLAYER_FILENAME).getAbsoluteFile();
		if (!permissionsPlayerFile.exists()) {
			try {
				permissionsPlayerFile.createNewFile();
			}
			catch (IOException ex) {
				Bukkit.getLogger().severe("Error creating config file " + permissionsPlayerFile.getName());
			}
		}
		return permissionsPlayerFile;
	}

	/**
	 * Same create-if-missing pattern as getPlayerConfigFile, for the group file.
	 */
	public static File getGroupConfigFile() {
		File permissionsGroupFile = new File(GlobalSettings.getPluginDataFolder(), PERMISSIONGROUP_FILENAME).getAbsoluteFile();
		if (!permissionsGroupFile.exists()) {
			try {
				permissionsGroupFile.createNewFile();
			}
			catch (IOException ex) {
				Bukkit.getLogger().severe("Error creating config file " + permissionsGroupFile.getName());
			}
		}
		return permissionsGroupFile;
	}
	
	public static File getPermissionsFile() {
		File permissionsFile = new File(GlobalSettings.getPluginDataFolder(), PERMISSIONS_FILENAME).getAbsoluteFile();
		if (!permissionsFile.exists()) {
			try {
				permissionsFile.createNewFile();
			}
			catch (IOException ex) {
				Bukkit.getLogger().severe("Error creating config file " + permissionsFile.getName());
			}
		}
		return permissionsFile;
	}
	
	/**
	 * Unlike the other three files, the user cache is resolved in the server directory rather than
	 * the plugin data folder. It is still created empty if missing.
	 */
	public static File getUserCacheFile() {
		File usercacheFile = new File(GlobalSettings.getServerDirectory(), USERCACHE_FILENAME).getAbsoluteFile();
		if (!usercacheFile.exists()) {
			try {
				usercacheFile.createNewFile();
			}
			catch (IOException ex) {
				Bukkit.getLogger().severe("Error creating config file " + usercacheFile.getName());
			}
		}
		return usercacheFile;
	}

	/**
	 * Any failure is logged and yields null: a missing file, empty or malformed content, or a
	 * top-level array that fails the cast. Callers must null-check the result.
	 */
	public static JSONObject getJsonObject(File file) {
		JSONParser parser = new JSONParser();
		JSONObject jsonObject = null;
		try (FileReader fileReader = new FileReader(file)) {
			jsonObject = (JSONObject) parser.parse(fileReader);
		}
		catch (Exception e) {
			Bukkit.getLogger().severe("Error reading config file " + file.getName());
		}
		return jsonObject;
	}

	/**
	 * FileWriter truncates the file before the compact JSON text is written. The method returns
	 * false only when opening or writing throws. A failure while flushing or closing in the
	 * finally block is logged, and the method still returns true.
	 */
	public static boolean setJsonObject(File file, JSONObject jsonObject) {
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(file);
			fileWriter.write(jsonObject.toJSONString());
		}
		catch (Exception e) {
			Bukkit.getLogger().severe("Error writing config file " + file.getName());
			return false;
		}
		finally {
			if (fileWriter != null) {
				try {
					fileWriter.flush();
					fileWriter.close();
				}
				catch (Exception e) {
					Bukkit.getLogger().severe("Error writing config file " + file.getName());
				}
			}
		}
		return true;
	}

	/**
	 * Array counterpart of getJsonObject. A file holding a top-level object fails the cast and
	 * yields null.
	 */
	public static JSONArray getJsonArray(File file) {
		JSONParser parser = new JSONParser();
		JSONArray jsonArray = null;
		try (FileReader fileReader = new FileReader(file)) {
			jsonArray = (JSONArray) parser.parse(fileReader);
		}
		catch (Exception e) {
			Bukkit.getLogger().severe("Error reading config file " + file.getName());
		}
		return jsonArray;
	}

	/**
	 * Array counterpart of setJsonObject, with the same return rules.
	 */
	public static boolean setJsonArray(File file, JSONArray jsonArray) {
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(file);
			fileWriter.write(jsonArray.toJSONString());
		}
		catch (Exception e) {
			Bukkit.getLogger().severe("Error writing config file " + file.getName());
			return false;
		}
		finally {
			if (fileWriter != null) {
				try {
					fileWriter.flush();
					fileWriter.close();
				}
				catch (Exception e) {
					Bukkit.getLogger().severe("Error writing config file " + file.getName());
				}
			}
		}
		return true;
	}

	public static OfflinePlayer[] getOfflinePlayers() {
		return Bukkit.getServer().getOfflinePlayers();
	}

	/**
	 * The raw List cast passes the compiler. At runtime it relies on the server's collection of
	 * online players actually being a List.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<Player> getOnlinePlayers() {
		return (List) Bukkit.getServer().getOnlinePlayers();
	}

	/**
	 * Each string in the "Permissions" array becomes a new Permission with only its name set. For
	 * example, {"Permissions":["a.b","c"]} gives two permissions named a.b and c. An unreadable or
	 * empty file gives an empty list.
	 */
	public static List<Permission> loadPermissions() {
		List<Permission> permissions = new ArrayList<Permission>();
		JSONObject mainObj = getJsonObject(getPermissionsFile());
		if (mainObj != null) {
			JSONArray permissionArray = (JSONArray) mainObj.get("Permissions");
			for (Object object : permissionArray) {
				String permissionName = (String) object;
				Permission permission = new Permission(permissionName);
				permissions.add(permission);
			}
		}
		return permissions;
	}

	@SuppressWarnings("unchecked")
	public static void savePermissions(List<Permission> permissions) {
		JSONArray permissionArray = new JSONArray();
		for (Permission permission : permissions) {
			permissionArray.add(permission.getName());
		}
		JSONObject mainObj = new JSONObject();
		mainObj.put("Permissions", permissionArray);
		setJsonObject(getPermissionsFile(), mainObj);
	}
}
