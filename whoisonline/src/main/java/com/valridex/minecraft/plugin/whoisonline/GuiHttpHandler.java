package com.valridex.minecraft.plugin.whoisonline;

import com.valridex.minecraft.plugin.whoisonline.geoip.GeoIP;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Main and core class of the plugin's HTTP handler
 * 
 */
public class GuiHttpHandler implements HttpHandler {

	/**
	 * constants definition
	 */
	private final String URL = "http://plugins.example/who-is-online/";
	private final String PLUGIN_NAME = "Vex's Who is Online";

	/**
	 * variables definition
	 */
	private Plugin plugin = null;
	/**
	 * These starting values hold only until the first request, because loadConfiguration
	 * overwrites them on each call to handle.
	 */
	private String fontColor = "FFFFFF";
	private String backColor = "000000";
	private Boolean withIcon = true;
	private Boolean biggerSpace = false;
	private Boolean withFlag = false;
	private Boolean experienceMode = false;
	private Boolean showPosition = false;
	private Boolean showLevel = false;
	private Boolean showLast = false;
	private String iconType = "head";
	private String refreshTime = "60";
	private String iconSize = "16";
	/**
	 * Evaluated at construction, so the Bukkit server must already be running.
	 */
	private String serverName = Bukkit.getServer().getServerName();
	private GeoIP geoIP;

	/**
	 * plugin constructor
	 * 
	 * @param plugin
	 *            the plugin in order to get access to startup properties
	 */
	public GuiHttpHandler(Plugin plugin) {
		this.plugin = plugin;

		// instantiate country flags
		geoIP = new GeoIP(plugin);
	}// End plugin constructor

	/**
	 * handle all requests from the web server
	 * 
	 * @param exchange
	 *            the exchange to answer
	 */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// load configuration each time in order to have not saved values
		loadConfiguration();

		// The path starts with "/", so "/" becomes empty and selects the generated player page.
		final String requestString = exchange.getRequestURI().getPath().substring(1);

		if (requestString.isEmpty()) {
			// return the default page
			exchange.getResponseHeaders().set("Content-Type", "text/html");

			String response = buildPlayerString();
			// The length must be the byte count of exactly the bytes written below, not the
			// character count.
			exchange.sendResponseHeaders(200, response.getBytes().length);

			OutputStream os = exchange.getResponseBody();
			os.write(response.getBytes());
			os.close();
		} else if (requestString.startsWith("countryflags/")) {
			// return a country flag
			final String playerName = requestString.replace("countryflags/",
					"");
			// An unknown or offline name resolves to an empty address.
			BufferedImage image = geoIP.getFlagByPlayer(getPlayerAddressFromName(playerName));

			if (image != null) {
				exchange.getResponseHeaders().set("Content-Type", "image/png");

				// A length of 0 selects chunked transfer, because the PNG size is unknown until
				// ImageIO has written it.
				exchange.sendResponseHeaders(200, 0);

				OutputStream os = exchange.getResponseBody();
				ImageIO.write(image, "png", os);
				os.close();
			} else {
				final String response = "404 (Not Found)\n";
				exchange.sendResponseHeaders(404, response.length());
				final OutputStream os = exchange.getResponseBody();
				os.write(response.getBytes());
				os.close();
			}// End if
		} else {
			// return file
			final URI uri = exchange.getRequestURI();
			// The canonical path resolves "." and ".." so the test below compares the real
			// location against the www folder.
			final File file = new File(getRootFolder() + uri.getPath())
					.getCanonicalFile();

			// security check: whole path names are compared, so a sibling such as www2 is outside
			if (!file.toPath().startsWith(Paths.get(getRootFolder()))) {
				// A request whose resolved path lies outside the www folder gets 403.
				final String response = "403 (Forbidden)\n";
				// For this ASCII text, length() equals the byte count.
				exchange.sendResponseHeaders(403, response.length());
				final OutputStream os = exchange.getResponseBody();
				os.write(response.getBytes());
				os.close();
			} else if (!file.isFile()) {
				final String response = "404 (Not Found)\n";
				exchange.sendResponseHeaders(404, response.length());
				final OutputStream os = exchange.getResponseBody();
				os.write(response.getBytes());
				os.close();
			} else if (requestString.endsWith(".js")) {
				// file is a javascript file to load
				exchange.getResponseHeaders().set("Content-Type", "text/javascript");

				// The whole file in the default charset; an empty file gives an empty response.
				String response = new String(Files.readAllBytes(file.toPath()));
				// Template placeholders are replaced only in script and HTML files; other files
				// are streamed unchanged.
				response = getReplacedResponse(response);

				exchange.sendResponseHeaders(200, response.getBytes().length);

				OutputStream os = exchange.getResponseBody();
				os.write(response.getBytes());
				os.close();
			} else if (requestString.endsWith(".htm")
					|| requestString.endsWith(".html")
					|| requestString.endsWith(".shtml")) {
				// file is a HTML page to load
				exchange.getResponseHeaders().set("Content-Type", "text/html");

				String response = new String(Files.readAllBytes(file.toPath()));
				response = getReplacedResponse(response);

				exchange.sendResponseHeaders(200, response.getBytes().length);

				OutputStream os = exchange.getResponseBody();
				os.write(response.getBytes());
				os.close();
			} else {
				// send a stream
				exchange.sendResponseHeaders(200, 0);

				OutputStream os = exchange.getResponseBody();
				try (FileInputStream fs = new FileInputStream(file)) {
					final byte[] buffer = new byte[0x10000];
					int count = 0;
					// read returns -1 only at end of file, which ends the loop.
					while ((count = fs.read(buffer)) >= 0) {
						os.write(buffer, 0, count);
					}
				}
				os.close();
			}// End if
		}// End if
	}// End handle method

	/**
	 * reads the configuration file
	 */
	private void loadConfiguration() {
		// Each getConfiguration call rereads the file, so these thirteen values can come from
		// different versions if the file changes mid-way. getString renders YAML booleans as
		// "true" or "false". parseBoolean gives false for anything else. If an exception occurs,
		// fields not yet reached keep their previous values.
		try {
			// check configuration file
			serverName = Configuration.getConfiguration().getString(
					"server_name", Bukkit.getServer().getServerName());
			fontColor = Configuration.getConfiguration().getString(
					"font_color", "FFFFFF");
			backColor = Configuration.getConfiguration().getString(
					"background_color", "000000");
			withIcon = Boolean.parseBoolean(Configuration.getConfiguration()
					.getString("with_icon", "true"));
			biggerSpace = Boolean.parseBoolean(Configuration
					.getConfiguration()
					.getString("bigger_line_space", "false"));
			withFlag = Boolean.parseBoolean(Configuration
					.getConfiguration().getString("with_flag", "true"));
			showPosition = Boolean.parseBoolean(Configuration
					.getConfiguration().getString("show_position", "false"));
			showLevel = Boolean.parseBoolean(Configuration
					.getConfiguration().getString("show_level", "false"));
			iconType = Configuration.getConfiguration().getString("icon_type",
					"head");
			refreshTime = Configuration.getConfiguration().getString(
					"refresh_time", "60");
			iconSize = Configuration.getConfiguration().getString("icon_size",
					"16");
			experienceMode = Boolean.parseBoolean(Configuration
					.getConfiguration()
					.getString("experience_mode", "false"));
			showLast = Boolean.parseBoolean(Configuration
					.getConfiguration()
					.getString("show_last", "false"));
		} catch (final Exception e) {
			Bukkit.getLogger().severe("Error in configuration");
		}// End try
	}// End loadConfiguration method

	/**
	 * build text for HTML page
	 * 
	 * @return the HTML page as string
	 */
	private String buildPlayerString() {
		// count number of online players
		int nrOfOnlinePlayers = 0;
		// Only online players are counted; showLast can still list offline ones below.
		for (final OfflinePlayer player : getPlayers()) {
			if (player.isOnline()) {
				nrOfOnlinePlayers++;
			}// End if
		}// End for

		// build page
		final StringBuilder sb = new StringBuilder();
		sb.append("<html>\n");
		sb.append("  <head>\n");
		sb.append("    <title>").append(serverName).append("</title>\n");
		sb.append("      <meta charset=\"UTF-8\">\n");
		sb.append("      <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n");
		// Reloads the page every refreshTime seconds.
		sb.append("      <meta http-equiv=\"refresh\" content=\"")
				.append(refreshTime).append("\">\n");
		sb.append("      <style type=\"text/css\">\n");
		sb.append("        body {color: ").append(fontColor)
				.append("; background-color: ").append(backColor).append(";}\n");
		sb.append("        a:link {color: ").append(fontColor).append(";text-decoration:none;}\n");
		sb.append("        a:visited {color: ").append(fontColor).append(";text-decoration:none;}\n");
		sb.append("        a:hover {color: ").append(fontColor).append(";text-decoration: underline;}\n");
		sb.append("        a:active {color: ").append(fontColor).append(";text-decoration:none;}\n");
		sb.append("      </style>\n");
		sb.append("  </head>\n");
		sb.append("  <body>\n");
		sb.append("    <center>\n");
		sb.append("      <strong>").append(serverName).append("</strong>\n");
		sb.append("      <br/>\n");
		sb.append("      <small>\n");
		sb.append(nrOfOnlinePlayers == 1
				? "        1 player is online\n"
				: "        "+ nrOfOnlinePlayers+ " players are online\n");
		sb.append("        <hr/>\n");

		// for each players in get players
		int pos = 1;
		// With showLast, offline players are listed too, showing a last-seen time instead of a
		// level or flag.
		for (final OfflinePlayer player : getPlayers()) {
			if (player.isOnline() || showLast) {
				if (biggerSpace) {
					sb.append("        <p/>\n");
				}// End if
				
				if (withIcon) {
					sb.append("        <img src=\"")
							.append("http://cravatar.eu/")
							.append(iconType)
							.append("/")
							.append(player.getName())
							.append("/")
							.append(iconSize)
							.append("\"");
					sb.append(" style=\"vertical-align:middle\"");
					sb.append("/>");
	                sb.append("&nbsp;&nbsp;&nbsp;");
				}

				if (showPosition) {
					// Numbers only the rows listed, so positions stay consecutive.
					sb.append(pos++).append(")&nbsp;");
				}// End if

				sb.append(player.getName());

				// The cast to Player is only made for online players.
				if (showLevel && player.isOnline()) {
					sb.append("&nbsp;[")
							.append(((Player) player).getLevel())
							.append("]");
				}
				
                if (showLast && !player.isOnline()) {
                    Date lastPlayed = new Date(player.getLastPlayed());
                    sb.append("&nbsp;(")
                    .append(TimeSpan.getLastSeenTime(lastPlayed))
                    .append(")");
                }

				// The image URL points back at the countryflags/ branch of handle.
				if (withFlag && geoIP != null && player.isOnline()) {
			        sb.append("&nbsp;&nbsp;&nbsp;\n");
                    sb.append("        <img src=\"");
			        sb.append("countryflags/");
			        sb.append(player.getName());
			        sb.append("\"");
			        sb.append(" style=\"vertical-align:middle\"");
			        sb.append("/>");
	            }
				sb.append("<br/>\n");
			}// End if
		}// End for

		sb.append("        <hr/>\n");
		sb.append("        <a href=\"")
				.append(URL)
				.append("\" target=\"_blank\">")
				.append("presented by ")
				.append(PLUGIN_NAME)
				.append("</a>\n");
		sb.append("        <br/>\n");
		sb.append("        <a href=\"http://cravatar.eu\" target=\"_blank\">")
				.append("pictures by cravatar.eu").append("</a>\n");
		sb.append("      </small>\n");
		sb.append("    </center>\n");
		sb.append("  </body>\n");
		sb.append("</html>\n");

		return sb.toString();
	}// End buildPlayerString method

	/**
	 * get html folder of the web server
	 * 
	 * @return the HTML folder as string
	 * @throws IOException
	 *             if something wrong
	 */
	private String getRootFolder() throws IOException {
		// Canonical so it matches the canonical file path in the security check in handle.
		String dataFolder = plugin.getDataFolder().getCanonicalPath();
		final String root = dataFolder.endsWith(File.separator) ? dataFolder
				: dataFolder + File.separator;

		return root + "www";
	}// End getRootFolder method

	/**
	 * get the players from the server
	 * 
	 * @return a sorted list of players
	 */
	private List<OfflinePlayer> getPlayers() {
		// Arrays.asList is a fixed-size view of the array; sorting in place is allowed.
		final List<OfflinePlayer> players = Arrays.asList(Bukkit.getServer()
				.getOfflinePlayers());

		if (players.size() > 1) {
			Collections.sort(players, new Comparator<OfflinePlayer>() {
				@Override
				public int compare(final OfflinePlayer o1,
						final OfflinePlayer o2) {
					// Experience mode puts online players first, highest level first. For example,
					// levels 30 and 12 give 12 - 30 = -18, so the level 30 player sorts first.
					// Offline players compare equal.
					if (experienceMode) {
						if (o1.isOnline() && o2.isOnline()) {
							return ((Player) o2).getLevel()
									- ((Player) o1).getLevel();
						} else if (o1.isOnline() && !o2.isOnline()) {
							return -1;
						} else if (!o1.isOnline() && o2.isOnline()) {
							return 1;
						} else {
							return 0;
						}// End ifs
					} else {
						// Case-insensitive by upper-casing. Collections.sort is stable, so names
						// differing only in case keep their array order.
						return o1.getName().toUpperCase()
								.compareTo(o2.getName().toUpperCase());
					}// End if
				}// End compare
			});// End sort
		}// End if

		return players;
	}// End getPlayers method

	/**
	 * get the host name of an online player
	 * 
	 * @param playerName
	 *            name of the player
	 * @return the host name of the player if player is online, empty string if not
	 */
	private String getPlayerAddressFromName(final String playerName) {
		for (final OfflinePlayer player : getPlayers()) {
			// The name match is exact and case-sensitive; the first online match wins.
			if (player.getName().equals(playerName) && player.isOnline()) {
				// getHostName can perform a reverse DNS lookup while the request waits.
				return ((Player) player).getAddress().getHostName();
			}
		}// End for

		// Empty when the name is unknown or the player is offline.
		return "";
	}// End getPlayerAddressFromName

	/**
	 * replace the template variables of a served file
	 * 
	 * @param response
	 *            the file content
	 * @return the file content with replaced variables
	 */
	private String getReplacedResponse(final String response) {
		try {
			int nrOfOnlinePlayers = 0;
			for (OfflinePlayer player : getPlayers()) {
				if (player.isOnline()) {
					nrOfOnlinePlayers++;
				}
			}

			StringBuilder sb = new StringBuilder();
			String responseCopy = response;

			responseCopy = responseCopy.replace("%serverName%", serverName);

			int pos = 1;
			for (final OfflinePlayer player : getPlayers()) {
				if (player.isOnline() || showLast) {
					// Each entry is quoted and followed by a comma, forming an array body such as
					// "1) Alex [5]","2) Sam".
					sb.append("\"");

					if (showPosition) {
						sb.append(pos++).append(") ");
					}// End if

					sb.append(player.getName());

					if (showLevel && player.isOnline()) {
						sb.append(" [").append(((Player) player).getLevel())
								.append("]");
					}
					
	                if (showLast && !player.isOnline()) {
	                    Date lastPlayed = new Date(player.getLastPlayed());
	                    sb.append("&nbsp;(")
	                            .append(TimeSpan.getLastSeenTime(lastPlayed))
	                            .append(")");
	                }

					sb.append("\",");
				}// End if
			}// End for

			// drop the trailing comma
			if (sb.length() > 1) {
				// Removes only the final comma; with no entries the builder is empty and nothing
				// is removed.
				sb.deleteCharAt(sb.length() - 1);
			}// End if

			responseCopy = responseCopy.replace("%playerList%",
					sb.toString());

			// %noOfPlayers% and %noOfOnlineplayers% (lowercase p) both receive the online count.
			final String noOfPlayers = "" + nrOfOnlinePlayers;
			responseCopy = responseCopy.replace("%noOfPlayers%", noOfPlayers);
			responseCopy = responseCopy.replace("%noOfOnlineplayers%",
					noOfPlayers);

			final String weather;
			// All three values come from the first world only; thunder is tested before storm so
			// it takes precedence.
			if (Bukkit.getServer().getWorlds().get(0).isThundering()) {
				weather = "THUNDER";
			} else if (Bukkit.getServer().getWorlds().get(0).hasStorm()) {
				weather = "STORM";
			} else {
				weather = "CLEAR";
			}// End ifs

			responseCopy = responseCopy.replace("%weather%", weather);

			responseCopy = responseCopy.replace("%difficulty%", Bukkit
					.getServer().getWorlds().get(0).getDifficulty()
					.toString());

			responseCopy = responseCopy.replace("%gamemode%", Bukkit
					.getDefaultGameMode().toString());
			
	        // Only the exact text "<body>" is matched; a body tag with attributes is left
	        // unchanged.
	        responseCopy = responseCopy.replace("<body>", "<body><div title=\"presented by <" + PLUGIN_NAME + "> plugin\"/>");

			return responseCopy;
		} catch (final Exception e) {
			// On any failure, the exception text becomes the response body.
			return e.toString();
		}// End try
	}// End getReplacedResponse method

}// End GuiHttpHandler class
