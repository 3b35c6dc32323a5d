package com.valridex.minecraft.plugin.gui.pluginmanager;

import com.valridex.minecraft.plugin.gui.GlobalSettings;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.bukkit.Bukkit;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScreenGrabber
{
	private static TreeMap<String, String> categoryMap = new TreeMap<String, String>();
	public static final String MAIN_URL = System.getProperty("bukkitdev.url", "https://dev.bukkit.org");
	public static final String GRABBER_URL = MAIN_URL + "/bukkit-plugins/";
	public static final String PLUGIN_SITE_URL = MAIN_URL + "/bukkit-plugins/example-server-gui/";
	
	/**
	 * Gets all categories that would be used in a search.
	 * Grabs the categories only once from
	 * https://dev.bukkit.org/bukkit-plugins/
	 * 
	 * @return TreeMap with all categories and values
	 */
	public static TreeMap<String, String> getCategories()
	{
		// Categories already read?
		if (!categoryMap.isEmpty())
		{
			return categoryMap;
		}
		
		Document doc = null;
		try
		{
			doc = Jsoup.connect(ScreenGrabber.GRABBER_URL).get();
		}
		catch (IOException ex)
		{
			Bukkit.getLogger().severe("Can not open site " +ScreenGrabber.GRABBER_URL);
		}
		if (doc != null)
		{
			// get select nodes named category in <select ... id="search_filter_category" ...>
			Elements categories = doc.select("select#search_filter_category").first().getElementsByTag("option");
			// and fill TreeMap with it
			for (Element category : categories)
			{
				String value = category.attr("value");
				String key = category.text();
				categoryMap.put(key, value);
			}
		}
		return categoryMap;
	}
	
	/**
	 * Gets an array of string arrays with search results
	 * which would match category and search
	 * from https://dev.bukkit.org/bukkit-plugins/
	 * 
	 * @param searchCategory User search selected category
	 * @param search User search term
	 * @return Array of string arrays with search results
	 */
	public static List<String[]> getSearchResult(String searchCategory, String search)
	{
		// Array of string with search results
		List<String[]> retVals = new ArrayList<String[]>();
		// Submit String containing category and search for the connect
		String submitString = "";
		String categoryString = "category=" + categoryMap.get(searchCategory);
		String searchString = "search=" + search;
		try
		{
			// The term goes into the query string, so "&", "#" and spaces are encoded
			searchString = "search=" + URLEncoder.encode(search, "UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			// not reached: every Java has UTF-8
		}
		
		if (!searchCategory.equals("\u2014 All categories \u2014"))
		{
			// Which category?
			submitString = "?" + categoryString;
			if (!search.isEmpty())
			{
				// And which search term?
				submitString += "&" + searchString;
			}
		}
		else
		{
			if (!search.isEmpty())
			{
				// Search term only
				submitString = "?" + searchString;
			}
		}
		// Query string is ready, now fetch the result pages
		Document doc = null;
		int counter = 0;
		Boolean nextPageAvailable = false;
		do
		{
			// loop as long we have reason to believe that there are further result pages
			String pageSubmitString = submitString;
			// Assume this is the last page until a next-page link is found
			nextPageAvailable = false;
			// Do pagination
			counter++;
			if (counter > 1)
			{
				if (submitString.isEmpty())
				{
					pageSubmitString = "?page=" + counter;
				}
				else
				{
					pageSubmitString = submitString + "&page=" + counter;
				}
			}
			try
			{
				// try to read the URL
				doc = Jsoup.connect(ScreenGrabber.GRABBER_URL + pageSubmitString).get();
			}
			catch (IOException ex)
			{
				JOptionPane.showMessageDialog(null, ex.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
				// no page read: the previous page's results are not taken again
				doc = null;
			}
			if (doc != null && !doc.select("table.listing").isEmpty())
			{
				// And display the results
				Elements resultLines = doc.select("table.listing").first().getElementsByTag("tr");
				for (int i = 0; i < resultLines.size()-1; i++)
				{
					// String array holds the data of two table rows
					String[] searchEntry = new String[7];
					Element firstLine = resultLines.get(i++);
					
					// The second line is just a single cell, so we use that
					// table row to get both lines
					// and skip the next one
					if (!firstLine.select("td.col-project").isEmpty())
					{
						// now set array values
						searchEntry[0] = firstLine.select("td.col-project").first().text(); //Project
						searchEntry[1] = firstLine.select("td.col-project").select("a").first().attr("href"); //Href
						searchEntry[2] = firstLine.select("td.col-date").first().text(); //Date
						searchEntry[3] = firstLine.select("td.col-category").first().text(); //Category
						searchEntry[4] = firstLine.select("td.col-user").first().text(); //User
						searchEntry[5] = firstLine.select("td.col-status").first().text(); //Status
						
						// Now we handle the second (single cell) line
						Element secondLine = resultLines.get(i);
						searchEntry[6] = secondLine.select("td.summary").first().text(); //Summary
						
						retVals.add(searchEntry);
					}
				}
				// let's see if there is a next page available
				if (!doc.select("li.listing-pagination-pages-next").isEmpty())
				{
					nextPageAvailable = true;
				}
				// too deep?
				if (counter > 5)
				{
					nextPageAvailable = false;
					JOptionPane.showMessageDialog(null,
						"Too many results, please refine your search.",
						"Too many results", JOptionPane.INFORMATION_MESSAGE);
				}
			}// next page?
		}while (nextPageAvailable);
		return retVals;
	}
		
	/**
	 * Gets Downloadcite for Plugin (given the Plugin's Homepage site)
	 * 
	 * @param pluginSite the Plugin's Homepage site
	 * @return Downloadcite
	 */
	public static String getDownloadSite(String pluginSite)
	{
		Document doc = null;
		String downloadSite = null;
		try
		{
			doc = Jsoup.connect(pluginSite).get();
		}
		catch (IOException ex)
		{
			Bukkit.getLogger().severe("Can not open site " +pluginSite);
		}
		if (doc != null)
		{
			if (!doc.select("a:contains(download)").isEmpty())
			{
				// cross fingers and hope the href is there
				downloadSite = doc.select("a:contains(download)").first().attr("href");
			}
		}
		return downloadSite;
	}
	/**
	 * Opens the corresponding URI in the default browser
	 * 
	 * @param uri URI
	 */
	public static void openWebpage(URI uri)
	{
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
		{
			try
			{
				desktop.browse(uri);
			}
			catch (Exception e)
			{
				Bukkit.getLogger().severe("Can not open site " +uri.toString());
			}
		}
	}
	/**
	 * Overloaded method using URL instead
	 * 
	 * @param url URL
	 */
	public static void openWebpage(URL url)
	{
		try
		{
			openWebpage(url.toURI());
		}
		catch (URISyntaxException ex)
		{
			Bukkit.getLogger().severe("Can not open site " +url.toString());
		}
	}
	/**
	 * Checks the version on the plugin's project site
	 * 
	 * @param thisVersion Current version in this Plugin
	 * @return null if current or the version to update to
	 */
	public static String checkVersion(String thisVersion)
	{
		Document doc = null;
		String version = null;
		try
		{
			doc = Jsoup.connect(ScreenGrabber.PLUGIN_SITE_URL).get();
		}
		catch (IOException ex)
		{
			Bukkit.getLogger().severe("Can not check plugin version");
		}
		if (doc != null)
		{
			if (!doc.select("p:contains(Actual Version)").isEmpty())
			{
				// Find Project's latest Version
				version = doc.select("p:contains(Actual Version)").first().text().split(" ")[4];
				if (version.equalsIgnoreCase(thisVersion))
				{
					// versions are the same, return null
					version = null;
				}
			}
		}
		return version;
	}
	/**
	 * Downloads the Plugin into the plugin folder
	 * 
	 * @param url The URL to be downloaded (only JAR files supported)
	 * @return pluginfile
	 */
	public static String downloadPlugin(String url)
	{
		String destination = url.substring(url.lastIndexOf("/")+1);
		String extension = destination.substring(destination.lastIndexOf(".")+1);
		String pluginPath = GlobalSettings.getPluginFolderAbsolute() + destination;
		// Check extension
		if (!extension.equalsIgnoreCase("jar"))
		{
			JOptionPane.showMessageDialog(null,
				"Sorry, only <jar> plugins can be handled yet.", "Unknown File Format",
				JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		// Download Plugin File
		BufferedInputStream in = null;
		FileOutputStream out = null;
		try
		{
			in = new BufferedInputStream(new URL(url).openStream());
			out = new FileOutputStream(pluginPath);

			byte[] data = new byte[1024];
			int count;
			while ((count = in.read(data, 0, 1024)) != -1) 
			{
				out.write(data, 0, count);
			}
		}
		catch (Exception ex)
		{
			pluginPath = null;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException ex)
			{
				pluginPath = null;
			}
		}
		return pluginPath;
	}
}
