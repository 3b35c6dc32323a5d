/*
 * Locates the plugin's JSON files, reads or writes each one whole through json-simple, and gives
 * thin access to the server's player lists. The three file getters create an empty file when it is
 * missing. An empty file fails to parse, so the readers then return null. Read and write failures
 * are logged rather than thrown: readers return null and writers return false. Team and player
 * files live in the plugin data folder, while the user cache lives in the server directory.
 */
package com.valridex.minecraft.plugin.gui.teamgroupmanager;

import com.valridex.minecraft.plugin.gui.GlobalSettings;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PlayerPersistence {
	
	private static final String TEAMGROUP_FILENAME = "teamgroup.json";
	private static final String GROUPPLAYER_FILENAME = "groupplayer.json";
	private static final String USERCACHE_FILENAME = "usercache.json";
	
	public static File getPlayerConfigFile() {
		// Resolving to an absolute path makes the returned File and its logged name independent of
		// how the data folder path was given.
		File groupPlayerFile = new File(GlobalSettings.getPluginDataFolder(), GROUPPLAYER_FILENAME).getAbsoluteFile();
		if (!groupPlayerFile.exists()) {
			try {
				// Creates a zero-length file, which getJsonArray and getJsonObject cannot parse,
				// so they will return null.
				groupPlayerFile.createNewFile();
			} catch (IOException ex) {
				// The failure is only logged, and the File is still returned even though it may
				// not exist.
				Bukkit.getLogger().severe("Error creating config file "+groupPlayerFile.getName());
			}			
		}
		
		return groupPlayerFile;
	}

	public static File getTeamConfigFile() {
		File teamGroupFile = new File(GlobalSettings.getPluginDataFolder(), TEAMGROUP_FILENAME).getAbsoluteFile();
		if (!teamGroupFile.exists()) {
			try {
				teamGroupFile.createNewFile();
			} catch (IOException ex) {
				Bukkit.getLogger().severe("Error creating config file "+teamGroupFile.getName());
			}			
		}
		
		return teamGroupFile;
	}

	public static File getUserCacheFile() {
		File usercacheFile = new File(GlobalSettings.getServerDirectory(), USERCACHE_FILENAME).getAbsoluteFile();
		if (!usercacheFile.exists()) {
			try {
				usercacheFile.createNewFile();
			} catch (IOException ex) {
				Bukkit.getLogger().severe("Error creating config file "+usercacheFile.getName());
			}			
		}
		
		return usercacheFile;
	}
	
	public static JSONObject getJsonObject(File file) {
		JSONParser parser = new JSONParser();
		JSONObject jsonObject = null;
		try (FileReader fileReader = new FileReader(file)) {
			// A file whose top-level value is an array fails this cast; the broad catch logs it
			// and null is returned.
			jsonObject = (JSONObject) parser.parse(fileReader);
		} catch (Exception e) {
			Bukkit.getLogger().severe("Error reading config file "+file.getName());
		}
		
		return jsonObject;
	}
	
	public static boolean setJsonObject(File file, JSONObject jsonObject) {
		FileWriter fileWriter = null;
		try {
			// Opening the FileWriter truncates the file, so the JSON text replaces the previous
			// contents entirely.
			fileWriter = new FileWriter(file);
	        fileWriter.write(jsonObject.toJSONString());
		} catch (Exception e) {
			Bukkit.getLogger().severe("Error writing config file "+file.getName());
			// The finally block still runs after this return, so the writer is closed on the
			// failure path too.
			return false;
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.flush();
					// A failure while flushing or closing is only logged, and the method still
					// returns true.
					fileWriter.close();
				} catch (Exception e) {
					Bukkit.getLogger().severe("Error writing config file "+file.getName());
				}
			}
		}
		return true;
	}

	public static JSONArray getJsonArray(File file) {
		JSONParser parser = new JSONParser();
		JSONArray jsonArray = null;
		try (FileReader fileReader = new FileReader(file)) {
			// An object at the top level fails this cast, and the method returns null after
			// logging.
			jsonArray = (JSONArray) parser.parse(fileReader);
		} catch (Exception e) {
			Bukkit.getLogger().severe("Error reading config file "+file.getName());
		}
		
		return jsonArray;
	}
	
	public static boolean setJsonArray(File file, JSONArray jsonArray) {
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(file);
	        // The whole array is serialized in one write, replacing the previous file contents.
	        fileWriter.write(jsonArray.toJSONString());
		} catch (Exception e) {
			Bukkit.getLogger().severe("Error writing config file "+file.getName());
			return false;
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.flush();
					fileWriter.close();
				} catch (Exception e) {
					Bukkit.getLogger().severe("Error writing config file "+file.getName());
				}
			}
		}
		return true;
	}
	
	public static OfflinePlayer[] getOfflinePlayers() {
		return Bukkit.getServer().getOfflinePlayers();
	}

	@SuppressWarnings("deprecation")
	public static List<Player> getOnlinePlayers() {
		// The server's online-player collection is cast to a List without any check.
		return (List<Player>) Bukkit.getServer().getOnlinePlayers();
	}

}
