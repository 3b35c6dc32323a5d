/*
 * Runs the plug-in's ScreenGrabber against the local StandInSite that GuiServer starts. It checks
 * the version notice logged at enable, the category map, searches by term, by category and by both
 * across result pages, and a jar download into the server's plugins folder. names turns one search
 * into the list of project names, the first field of each result row.
 */
package com.valridex.minecraft.plugin.gui;

import static com.valridex.minecraft.plugin.gui.GuiServer.FOLDER;
import static com.valridex.minecraft.plugin.gui.GuiServer.LOG;
import static com.valridex.minecraft.plugin.gui.GuiServer.SITE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valridex.minecraft.plugin.gui.pluginmanager.ScreenGrabber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The plug-in browser against the stand-in plug-in site (the paths that show a dialog are tried by hand). */
class ScreenGrabberTest {
    /**
     * The key under which getCategories lists the choice of every category; it maps to the empty
     * string.
     */
    static final String ALL = "\u2014 All categories \u2014";

    /**
     * The categories are loaded before each search here, as the other search test also does first.
     */
    static List<String> names(String category, String search) {
        ScreenGrabber.getCategories();
        List<String> names = new ArrayList<String>();
        for (String[] entry : ScreenGrabber.getSearchResult(category, search)) {
            names.add(entry[0]);
        }
        return names;
    }

    @Test
    void theVersionCheckAtEnableLogsANewerVersionOnly() {
        String site = "http://localhost:" + SITE.getPort() + "/bukkit-plugins/example-server-gui/";
        // GuiServer's log handler caught this line during enablePlugins, with the site built from
        // the bukkitdev.url port.
        assertTrue(LOG.contains("Version 1.1.0 of ExampleServerGUI is available on " + site));
        assertEquals(site, ScreenGrabber.PLUGIN_SITE_URL);
        // Checking the version that the site offers gives null, meaning there is no newer one.
        assertNull(ScreenGrabber.checkVersion("1.1.0"));
    }

    @Test
    void categoriesAreTheSitesWithAllCategories() {
        // Seven entries, counting the all-categories one.
        assertEquals(7, ScreenGrabber.getCategories().size());
        assertEquals("", ScreenGrabber.getCategories().get(ALL));
        assertEquals("admin-tools", ScreenGrabber.getCategories().get("Admin Tools"));
    }

    @Test
    void searchFindsByTermByCategoryAndByBothThroughAllPages() {
        ScreenGrabber.getCategories();
        String[] entry = ScreenGrabber.getSearchResult(ALL, "colored").get(0);
        assertEquals("[Chat Colors, /bukkit-plugins/chat-colors/, Jan 05, 2015, Chat Related, redstoner, Beta, "
                + "Colored chat for every player]", java.util.Arrays.toString(entry));
        assertEquals("[Example Server GUI, Backup Now]", names(ALL, "backups").toString());
        assertEquals("[Kit Shop, Coin Bank]", names("Economy", "").toString());
        assertEquals("[Ban Hammer]", names("Admin Tools", "ban").toString());
        // three projects on two pages: the search stops after the last one
        assertEquals("[Example Server GUI, Backup Now, Ban Hammer]", names("Admin Tools", "").toString());
        assertEquals("[]", names(ALL, "nothing like it").toString());
    }

    @Test
    void aPluginsJarIsDownloadedIntoThePluginsFolder() {
        // The project page's path leads to the jar's address under MAIN_URL.
        String download = ScreenGrabber.getDownloadSite(ScreenGrabber.MAIN_URL + "/bukkit-plugins/kit-shop/");
        assertEquals(ScreenGrabber.MAIN_URL + "/files/KitShop.jar", download);
        // The jar is saved into the server's plugins folder and its absolute path is returned; a
        // non-empty file shows that bytes arrived.
        String path = ScreenGrabber.downloadPlugin(download);
        assertEquals(new File(FOLDER, "plugins/KitShop.jar").getAbsolutePath(), path);
        assertTrue(new File(path).length() > 0);
    }
}
