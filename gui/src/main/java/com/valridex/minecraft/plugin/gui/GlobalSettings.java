package com.valridex.minecraft.plugin.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * Class with all global settings
 *
 */
public class GlobalSettings
{

    /**
     * The name and version are empty until their setters run. pluginDataFolder stays null until
     * set, and every path getter below depends on it.
     */
    private static String pluginName = "";
    private static File pluginDataFolder = null;
    private static String pluginVersion = "";

    //Images
    public static final String IMAGES = "com/valridex/minecraft/plugin/gui/images/";

    // Maps
    public final static Map<ChatColor, Color> colorMap = new HashMap<>();

    static
    {
        // Chat colours without an entry here, such as formatting codes, make colorMap.get return
        // null.
        colorMap.put(ChatColor.AQUA, Color.CYAN);
        colorMap.put(ChatColor.BLACK, Color.BLACK);
        colorMap.put(ChatColor.BLUE, Color.BLUE.brighter().brighter());
        colorMap.put(ChatColor.DARK_AQUA, Color.CYAN.darker());
        colorMap.put(ChatColor.DARK_BLUE, Color.BLUE.darker());
        colorMap.put(ChatColor.DARK_GRAY, Color.DARK_GRAY);
        colorMap.put(ChatColor.DARK_GREEN, Color.GREEN.darker());
        colorMap.put(ChatColor.DARK_PURPLE, Color.MAGENTA.darker());
        colorMap.put(ChatColor.DARK_RED, Color.RED.darker());
        colorMap.put(ChatColor.GOLD, Color.ORANGE);
        colorMap.put(ChatColor.GRAY, Color.GRAY);
        colorMap.put(ChatColor.GREEN, Color.GREEN);
        colorMap.put(ChatColor.LIGHT_PURPLE, Color.MAGENTA.brighter());
        colorMap.put(ChatColor.RED, Color.RED);
        colorMap.put(ChatColor.WHITE, Color.WHITE);
        colorMap.put(ChatColor.YELLOW, Color.YELLOW);
    }

    /**
     * <strong>Returns the current image of the set color</strong>
     *
     * @param chatColor Color to get image from
     * @return Image of set color
     */
    public static Image getColorImage(ChatColor chatColor)
    {
        // Create image and graphic element
        BufferedImage image = new BufferedImage(25, 25, BufferedImage.TYPE_INT_RGB);
        // The result is a 25x25 swatch: a 4 px transparent margin, a 1 px black border from 4 to
        // 20, and a 15x15 fill from 5 to 19.
        Graphics graphics = image.getGraphics();

        // Set up background of graphic
        graphics.setColor(new Color(0x000001));
        graphics.fillRect(0, 0, 25, 25);

        // Draw border around icon
        graphics.setColor(Color.BLACK);
        graphics.fillRect(4, 4, 17, 17);

        // Get color from font
        graphics.setColor(colorMap.get(chatColor));
        graphics.fillRect(5, 5, 15, 15);

        // Create transparent background and return image
        return transformGrayToTransparency(image);
    }

    /**
     * <strong>Creates a transparent background to an image of the type
     * BufferedImage</strong>
     *
     * @param image Image to convert to image with transparent background
     * @return Image with transparent background
     */
    private static Image transformGrayToTransparency(BufferedImage image)
    {
        ImageFilter filter = new RGBImageFilter()
        {
            @Override
            public final int filterRGB(int x, int y, int rgb)
            {
                // Pixels of a TYPE_INT_RGB image are read back with alpha 0xFF, so the marker
                // arrives as 0xFF000001. Returning 0 makes it fully transparent.
                return ((rgb == 0xFF000001) ? 0 : rgb);
            }
        };

        ImageProducer ip = new FilteredImageSource(image.getSource(), filter);
        return Toolkit.getDefaultToolkit().createImage(ip);
    }

    /**
     * <strong>Sets the internal pluginName</strong>
     *
     * @param pluginName - the Plugin's name
     */
    public static void setPluginName(String pluginName)
    {
        GlobalSettings.pluginName = pluginName;
    }

    /**
     * <strong>Sets the internal pluginVersion</strong>
     *
     * @param pluginVersion - the Plugin's version
     */
    public static void setPluginVersion(String pluginVersion)
    {
        GlobalSettings.pluginVersion = pluginVersion;
    }

    /**
     * <strong>Sets the pluginDataFolder</strong>
     *
     * @param pluginDataFolder
     */
    public static void setPluginDataFolder(File pluginDataFolder)
    {
        GlobalSettings.pluginDataFolder = pluginDataFolder;
    }

    /**
     * <strong>Returns the pluginName saved in GlobalSettings</strong>
     *
     * @return plugin name
     */
    public static String getPluginName()
    {
        return pluginName;
    }

    /**
     * <strong>Returns the pluginVersion saved in GlobalSettings</strong>
     *
     * @return plugin version
     */
    public static String getPluginVersion()
    {
        return pluginVersion;
    }

    /**
     * <strong>Returns the pluginFolder is lying in</strong>
     *
     * @return File object that represents the pluginFolder
     */
    public static File getPluginFolder()
    {
        return getPluginDataFolder().getParentFile();
    }

    /**
     * <strong>Returns the pluginFolderAbsolute is lying in</strong>
     *
     * @return String representing the pluginFolder
     */
    public static String getPluginFolderAbsolute()
    {
        // The trailing separator lets callers append a file name directly. For example,
        // "/srv/mc/plugins" becomes "/srv/mc/plugins/".
        return getPluginFolder().getAbsolutePath().endsWith(File.separator) ? getPluginFolder().getAbsolutePath()
                : getPluginFolder().getAbsolutePath() + File.separator;
    }

    /**
     * <strong>Returns the pluginDataFolder of GlobalSettings</strong>
     *
     * @return a file object for the pluginDataFolder
     */
    public static File getPluginDataFolder()
    {
        return pluginDataFolder.getAbsoluteFile();
    }

    /**
     * <strong>Returns the pluginDataFolder of GlobalSettings</strong>
     *
     * @return String representing the absolute path to the pluginDataFolder
     */
    public static String getPluginDataFolderAbsolute()
    {
        return getPluginDataFolder().getAbsolutePath().endsWith(File.separator) ? getPluginDataFolder().getAbsolutePath()
                : getPluginDataFolder().getAbsolutePath() + File.separator;
    }

    /**
     * <strong>Returns the serverDirectory which contains the
     * MinecraftServer</strong>
     *
     * @return a file object representing the servers directory with jar
     * executable
     */
    public static File getServerDirectory()
    {
        // Two levels up from the data folder: the data folder itself, then plugins, then the
        // server root.
        return getPluginDataFolder().getParentFile().getParentFile();
    }

    /**
     * <strong>Returns the serverDirectoryAbsolute which contains the
     * MinecraftServer</strong>
     *
     * @return a string representing the servers directory with jar executable
     */
    public static String getServerDirectoryAbsolute()
    {
        return getServerDirectory().getAbsolutePath().endsWith(File.separator) ? getServerDirectory().getAbsolutePath()
                : getServerDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * <strong>Deletes the folder and all files in it</strong>
     *
     * @param folder the folder that needs deletion
     * @return whether the folder was successfully deleted or not.
     */
    public static Boolean deleteFolder(File folder)
    {
        // Files inside are deleted one by one, and their failures are ignored. The return value
        // reflects only the final delete of the folder, which fails if anything is left.
        File[] files = folder.listFiles();
        if (files != null)
        { // null if folder is not a directory or can not be read
            for (File f : files)
            {
                if (f.isDirectory())
                {
                    deleteFolder(f);
                }
                else
                {
                    f.delete();
                }
            }
        }
        return (folder.delete());
    }

    /**
     * <strong>Change the value of a property in server properties</strong>
     *
     * @param key key of the value
     * @param value new value
     */
    public static void updateProperty(String key, String value)
    {
        // Load properties
        Properties prop = loadProperties();

        // An existing file that could not be read is not saved over
        if (prop == null)
        {
            return;
        }

        // Update the value
        prop.setProperty(key, value);

        // Save the properties
        saveProperties(prop);
    }

    /**
     * <strong>Returns the wanted value or null</strong>
     *
     * @param key key of the wanted value
     * @return value or null if not set
     */
    public static String getProperty(String key)
    {
        // Load properties
        Properties prop = loadProperties();

        // Return value
        return prop == null ? null : prop.getProperty(key);
    }

    /**
     * <strong>Load properties from file</strong>
     *
     * @return properties of server, null if the file exists but can not be read
     */
    public static Properties loadProperties()
    {
        // Init
        InputStream input = null;
        // A missing file is only logged and gives empty properties; an existing file that can not
        // be read gives null.
        Properties prop = new Properties();

        try
        {
            // Create InputStream to properties file
            input = new FileInputStream(getServerDirectoryAbsolute() + "server.properties");

            // Load properties from file
            prop.load(input);

        }
        catch (IOException ex)
        {
            Bukkit.getLogger().severe("Can not load properties");
            if (new File(getServerDirectoryAbsolute() + "server.properties").exists())
            {
                prop = null;
            }
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException ex)
                {
                    Bukkit.getLogger().severe("Can not close properties file");
                }
            }
        }
        return prop;
    }

    /**
     * <strong>Save the properties to properties file</strong>
     *
     * @param properties properties to save
     * @return whether the properties could be written and the file closed
     */
    public static boolean saveProperties(Properties properties)
    {
        // Init
        OutputStream output = null;

        try
        {
            // Create OutputStream to properties file
            output = new FileOutputStream(getServerDirectoryAbsolute() + "server.properties");

            // Save properties to file
            properties.store(output, "Minecraft server properties");

        }
        catch (Exception ex)
        {
            // A failure while writing is logged and returns false; finally still closes the stream.
            Bukkit.getLogger().severe("Can not save properties");
            return false;
        }
        finally
        {
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException ex)
                {
                    Bukkit.getLogger().severe("Can not close properties file");
                    return false;
                }
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * <strong>Open filechooser and select/add file</strong>
     *
     * @param save true or false for save or open file
     * @param fileName filename to set on save
     * @param fileExtension type of files to select in open dialog
     * @param fileDescription description to set on dialog
     * @return selected file or null if nothing was chosen
     */
    public static File getFile(Boolean save, String fileName, String fileExtension, String fileDescription)
    {
        // Create filechooser and adjust it
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setFileFilter(new FileNameExtensionFilter(fileDescription, fileExtension));
        fc.setCurrentDirectory(new File(FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath()));
        fc.setMultiSelectionEnabled(false);

        if (save)
        {
            // Set selected file
            fileName = fileName.replaceAll("[^a-zA-Z0-9.-]", "_");
            fc.setSelectedFile(new File(fileName + "." + fileExtension));

            // Show save dialog
            if (fc.showSaveDialog(new JFrame()) == JFileChooser.APPROVE_OPTION)
            {
                // Only an existing regular file triggers the overwrite prompt.
                if (fc.getSelectedFile().exists() && !fc.getSelectedFile().isDirectory())
                {
                    int confirm = JOptionPane.showConfirmDialog(null,
                            "File exists. Do you want to overwrite file?", "File exists",
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    // Only YES overwrites; NO or closing the dialog keeps the file.
                    if (confirm != JOptionPane.YES_OPTION)
                    {
                        return null;
                    }
                }
                return fc.getSelectedFile();
            }
        }
        else
        {
            // Show open dialog
            if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION)
            {
                return fc.getSelectedFile();
            }
        }
        return null;
    }
}
