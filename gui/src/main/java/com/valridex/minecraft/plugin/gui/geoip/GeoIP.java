package com.valridex.minecraft.plugin.gui.geoip;

import com.maxmind.geoip.LookupService;
import com.valridex.minecraft.plugin.gui.GlobalSettings;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

import org.bukkit.Bukkit;

/**
 * Resolves a player's IP to a country name and a flag image. Every lookup still returns a value
 * when the data file is absent or failed to load.
 */
public class GeoIP
{
    /** Der Datei-Name mit den GeoIP-Daten */
    private static String GEOIP_FILE_NAME = "GeoIP.dat";
    
    /** Der GeoIP-Lookup-Service, null wenn die Datei fehlt */
    private LookupService lookupService = null;
    /** Die Datei mit den GeoIP-Daten */
    private File geoIpFile = null;
    
    /**
     *  Erzeugt ein neues GeoIP Objekt
     */
    public GeoIP()
    {
        try {
            // The file name is appended directly to the data folder path. Without the file,
            // lookupService stays null and every lookup falls back.
            this.geoIpFile = new File(GlobalSettings.getPluginDataFolderAbsolute() + GEOIP_FILE_NAME);

            if (geoIpFile.exists())
                lookupService = new LookupService(geoIpFile, LookupService.GEOIP_STANDARD);
            
        } catch (Exception ex) {
            // A load failure only logs, so lookupService stays null and the plugin keeps running
            // without country data.
            Bukkit.getLogger().severe("Can not to load GeoIP file");
        }
    }
    
    /**
     *  Gibt den aufgrund seiner IP ein vollständiges Land zurück
     *     
     * @param ip        Die IP des Spielers
     */
    public String getCountry(String ip)
    {
        if (lookupService != null) {
            return lookupService.getCountry(ip).getName();
        }
        // With no lookup service the country is the empty string, never null.
        return "";
    }
    
    /**
     *  Gibt aufgrund seiner IP die lokale Icon-Grafik des Landes zurück
     * *
     * @param ip        Die IP des Spielers
     */
    public ImageIcon getFlag(String ip)
    {
        ImageIcon imageIcon = new ImageIcon();
        // "--" is the fallback code, so the image "--.png" is used when no lookup is possible.
        String countryCode = "--";
        
        if (lookupService != null) {
            countryCode = lookupService.getCountry(ip).getCode();
        }
        
        try {
            // The country code names the image, e.g. code "DE" loads ".../flags/DE.png".
            URL pictureUrl = this.getClass().getClassLoader().getResource("com/valridex/minecraft/plugin/gui/images/flags/" + countryCode + ".png");
            imageIcon = new ImageIcon(pictureUrl);
            
        } catch (Exception e) {
            Bukkit.getLogger().severe("Can not to load flag picture");
        }
        
        return imageIcon;
    }
    
    /**
     *  Gibt aufgrund seiner IP die lokale URL des Länder-Icons zurück
     *   
     * @param ip        Die IP des Spielers
     */
    public URL getFlagUrl(String ip)
    {
        URL pictureUrl = null;
        String countryCode = "--";
        
        if (lookupService != null) {
            countryCode = lookupService.getCountry(ip).getCode();
        }
        
        try {
            pictureUrl = this.getClass().getClassLoader().getResource("com/valridex/minecraft/plugin/gui/images/flags/" + countryCode + ".png");
            
        } catch (Exception e) {
            Bukkit.getLogger().severe("Can not to load flag picture");
        }
        
        // Null when no image exists for the code.
        return pictureUrl;
    }
}
