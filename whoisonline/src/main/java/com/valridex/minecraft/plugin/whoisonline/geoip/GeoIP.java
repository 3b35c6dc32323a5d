/*
 * Maps a player's IP address to a country flag image. installGeoIp copies the bundled GeoIP
 * database from the classpath into the plugin data folder when no copy exists there. The
 * constructor then opens a lookup service on that copy, so installGeoIp has to run first or every
 * address falls back to the "--" flag. getFlagFileName turns an address into a country code plus
 * ".png", and getFlagByFileName loads that resource from the flags folder and crops it into an RGB
 * image.
 */
package com.valridex.minecraft.plugin.whoisonline.geoip;

import com.maxmind.geoip.LookupService;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.ImageIcon;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class GeoIP {

	private static String GEOIP_FILE_NAME = "GeoIP.dat";
	public static final String IMAGES = "com/valridex/minecraft/plugin/whoisonline/images/";

	private LookupService lookupService = null;
	private File geoIpFile = null;
	private Plugin plugin;

	public GeoIP(Plugin plugin) {
		this.plugin = plugin;
		try {

			// getPluginDataFolderAbsolute always ends with a separator, so plain concatenation
			// forms a valid path; a missing file leaves lookupService null instead of failing.
			this.geoIpFile = new File(getPluginDataFolderAbsolute() + GEOIP_FILE_NAME);
			if (geoIpFile.exists()) {
				this.lookupService = new LookupService(geoIpFile, LookupService.GEOIP_STANDARD);
			}
		} catch (Exception ex) {
			Bukkit.getLogger().severe("Can not to load GeoIP file");
		}
	}

	public static void installGeoIp(File dataFolder) {

		if (!dataFolder.exists()) {
			dataFolder.mkdir();
		}
		final File geoIpFile = new File(dataFolder.getAbsolutePath() + File.separator + GEOIP_FILE_NAME);
		if (!geoIpFile.exists()) {
			final String geoIpFileName = "com/valridex/minecraft/plugin/whoisonline/geoip/GeoIP.dat";
			BufferedInputStream geoIpInputstream = null;
			FileOutputStream fileOutputStream = null;
			try {
				try {
					geoIpInputstream = new BufferedInputStream(GeoIP.class.getClassLoader().getResourceAsStream(geoIpFileName));
					fileOutputStream = new FileOutputStream(dataFolder.getAbsolutePath() + File.separator + GEOIP_FILE_NAME);
					byte[] data = new byte[1024];
					int count;
					// Copies in 1024-byte chunks and writes only the count bytes actually read, so
					// the final partial chunk is not padded.
					while ((count = geoIpInputstream.read(data, 0, 1024)) != -1) {
						fileOutputStream.write(data, 0, count);
					}
				} finally {
					if (geoIpInputstream != null) {
						geoIpInputstream.close();
					}
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				}
			} catch (Exception e) {
				Bukkit.getLogger().severe("Can not load GeoIP database");
			}
		}
	}

	public String getPluginDataFolderAbsolute() {
		// Adds a separator only when the absolute path does not already end with one.
		return plugin.getDataFolder().getAbsolutePath().endsWith(File.separator) ? plugin.getDataFolder().getAbsolutePath()
				: plugin.getDataFolder().getAbsolutePath() + File.separator;
	}

	public BufferedImage getFlagByPlayer(String address) {
		String fileName = getFlagFileName(address);
		return getFlagByFileName(fileName);
	}

	public String getFlagFileName(String address) {
		String countryCode = "--";
		// With no lookup service or an empty address, the code stays "--", giving "--.png".
		if (lookupService != null && !address.isEmpty()) {
			countryCode = lookupService.getCountry(address).getCode();
		}
		return countryCode + ".png";
	}

	public BufferedImage getFlagByFileName(String fileName) {

		BufferedImage bi = null;

		try {
			ImageIcon imageIcon = new ImageIcon(getClass().getClassLoader().getResource(IMAGES + "flags/" + fileName));

			int w = imageIcon.getIconWidth();
			int h = imageIcon.getIconHeight();
			bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

			Graphics g = bi.createGraphics();

			imageIcon.paintIcon(null, g, 0, 0);
			g.dispose();
			// Crop the flag out of the padded icon
			bi = bi.getSubimage(1, 3, 22, 18);

		} catch (Exception e) {
			// Any exception returns null, such as an icon smaller than 23 by 21 pixels, which
			// makes the crop at (1,3) of size 22x18 fall outside the image.
			bi = null;
		}

		return bi;
	}
}
