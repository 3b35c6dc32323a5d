/*
 * Checks what each list cell renderer of the plug-in returns for given values: the label text, the
 * icon's file name and the tooltip, or, for the plug-in lists, the parts of a WebPluginPanel.
 * render calls a renderer with one shared JList at index 0, icon reduces a label's icon to its
 * file name, and panel joins a panel's labels into one string. The server-plugin and world tests
 * read the server that GuiServer sets up; reading GuiServer.SERVER into the SERVER field starts
 * that server when this class is initialised.
 */
package com.valridex.minecraft.plugin.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionGroup;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionGroupListRenderer;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionListRenderer;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionPlayer;
import com.valridex.minecraft.plugin.gui.permissionmanager.PlayerListRenderer;
import com.valridex.minecraft.plugin.gui.pluginmanager.ServerPluginListRenderer;
import com.valridex.minecraft.plugin.gui.pluginmanager.WebPluginListRenderer;
import com.valridex.minecraft.plugin.gui.pluginmanager.WebPluginPanel;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.ColorListRenderer;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.GroupPlayer;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroup;
import com.valridex.minecraft.plugin.gui.worldmanager.WorldListRenderer;
import com.valridex.minecraft.standin.StandInServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.bukkit.ChatColor;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;

/** Each renderer's text, icon and tooltip, headless. */
class RendererTest {
    static final JList<Object> LIST = new JList<Object>();
    /** The renderers ask the server of the test run for its worlds and plug-ins. */
    static final StandInServer SERVER = GuiServer.SERVER;

    /**
     * Index 0 and no focus on every call; only selected varies, and it decides the pin colour in
     * the permission and player renderers.
     */
    static Component render(ListCellRenderer<Object> renderer, Object value, boolean selected) {
        return renderer.getListCellRendererComponent(LIST, value, 0, selected, false);
    }

    static String icon(Component component) {
        return ((ImageIcon) ((JLabel) component).getIcon()).getDescription().replaceAll(".*/", "");
    }

    @Test
    void colorsTeamsAndPlayersShowTheirSwatchAndText() {
        TeamGroup team = new TeamGroup();
        team.setDisplayName("Reds");
        GroupPlayer player = new GroupPlayer();
        player.setName("Alice");
        player.setPseudonym("Ali");
        team.addGroupPlayer(player);
        JLabel label = (JLabel) render(new ColorListRenderer(), team, false);
        // The text is the display name, three spaces and the member count in parentheses, here 1
        // after a single addGroupPlayer.
        assertEquals("Reds   (members: 1)", label.getText());
        assertTrue(label.getIcon() != null);
        // A player shows its name and, in parentheses, its team's display name in brackets
        // followed by its pseudonym.
        assertEquals("Alice   ([Reds] Ali)", ((JLabel) render(new ColorListRenderer(), player, false)).getText());
        // A ChatColor shows its enum name in lower case.
        assertEquals("dark_red", ((JLabel) render(new ColorListRenderer(), ChatColor.DARK_RED, false)).getText());
        // Any other value is shown as its text, with no icon.
        label = (JLabel) render(new ColorListRenderer(), "plain", false);
        assertEquals("plain", label.getText());
        assertNull(label.getIcon());
    }

    @Test
    void permissionsGroupsAndPlayersShowTheirPins() {
        // Selected: the text is the permission name, the tooltip its description and the pin
        // green; unselected, as on the next line, the pin is grey.
        Component permission = render(new PermissionListRenderer(), new Permission("a.b", "Does a b", null), true);
        assertEquals("a.b", ((JLabel) permission).getText());
        assertEquals("Does a b", ((JLabel) permission).getToolTipText());
        assertEquals("pin_green.png", icon(permission));
        assertEquals("pin_grey.png", icon(render(new PermissionListRenderer(), new Permission("a.b"), false)));
        // A PermissionGroup gets the lock icon, even one with no name set.
        assertEquals("lock.png", icon(render(new PermissionGroupListRenderer(), new PermissionGroup(), false)));
        PermissionPlayer player = new PermissionPlayer();
        player.setName("Bob");
        assertEquals("Bob", ((JLabel) render(new PlayerListRenderer(), player, true)).getText());
        // Selection decides a player's pin: blue when selected, grey when not.
        assertEquals("pin_blue.png", icon(render(new PlayerListRenderer(), player, true)));
        assertEquals("pin_grey.png", icon(render(new PlayerListRenderer(), player, false)));
        assertEquals("x", ((JLabel) render(new PlayerListRenderer(), "x", false)).getText());
    }

    /**
     * Joins the project, author and summary label texts and the project icon's file name with
     * single spaces; the Kit Shop row below gives "Kit Shop (author: trader / date: Nov 02, 2014)
     * Sells kits component_green.png".
     */
    static String panel(Component component) {
        WebPluginPanel panel = (WebPluginPanel) component;
        return panel.getProjectLabel().getText() + " " + panel.getAuthorLabel().getText() + " "
                + panel.getSummaryLabel().getText() + " " + ((ImageIcon) panel.getProjectLabel().getIcon()).getDescription()
                .replaceAll(".*/", "");
    }

    @Test
    void webAndServerPluginsShowAPanelByStatus() {
        // A row in the order that ScreenGrabber returns search results: name, path, date,
        // category, author, status, summary; index 5, the status, picks the icon colour and is the
        // tooltip.
        String[] entry = {"Kit Shop", "/kit-shop/", "Nov 02, 2014", "Economy", "trader", "Release", "Sells kits"};
        assertEquals("Kit Shop (author: trader / date: Nov 02, 2014) Sells kits component_green.png",
                panel(render(new WebPluginListRenderer(), entry, false)));
        assertEquals("Release", ((WebPluginPanel) render(new WebPluginListRenderer(), entry, false)).getToolTipText());
        // Only the status changes: Beta gives yellow and Alpha gives red, where Release gave
        // green.
        entry[5] = "Beta";
        assertTrue(panel(render(new WebPluginListRenderer(), entry, false)).endsWith("component_yellow.png"));
        entry[5] = "Alpha";
        assertTrue(panel(render(new WebPluginListRenderer(), entry, false)).endsWith("component_red.png"));

        // GuiServer loads a single plug-in, so index 0 is the gui plug-in, which is enabled and
        // therefore green.
        Plugin gui = SERVER.getPlugins()[0];
        assertTrue(panel(render(new ServerPluginListRenderer(), gui, false))
                .matches("ExampleServerGUI v1.0.0 \\(author: Jane Doe\\) Example Server GUI: .* component_green.png"));
        // A description with only a name, a version and a main class, so it has no author and no
        // description.
        final PluginDescriptionFile other = new PluginDescriptionFile(
                new ByteArrayInputStream("name: Other\nversion: 2\nmain: x.Y\n".getBytes(StandardCharsets.UTF_8)));
        Plugin disabled = new Plugin() {
            public File getDataFolder() {
                return null;
            }

            public PluginDescriptionFile getDescription() {
                return other;
            }

            public boolean isEnabled() {
                return false;
            }

            public String getName() {
                return "Other";
            }

            public void onEnable() {
            }
        };
        // The missing author and summary each show as -, and the disabled plug-in gets the red
        // icon.
        assertEquals("Other v2 - - component_red.png", panel(render(new ServerPluginListRenderer(), disabled, false)));
    }

    @Test
    void worldsShowWhetherTheyAreLoaded() {
        // The name of a world the server has loaded (StandInServer's only world is world) gets
        // earth_preferences.png; a File stands for an unloaded world folder and shows its file
        // name with the plain earth icon.
        assertEquals("earth_preferences.png", icon(render(new WorldListRenderer(), "world", false)));
        Component unloaded = render(new WorldListRenderer(), new File("/srv/old_world"), false);
        assertEquals("old_world", ((JLabel) unloaded).getText());
        assertEquals("earth.png", icon(unloaded));
    }

    @Test
    void colorImagesHaveATransparentMarginABorderAndTheColor() {
        ImageIcon icon = new ImageIcon(GlobalSettings.getColorImage(ChatColor.RED));
        // The canvas starts fully transparent, so any point the icon leaves unpainted keeps alpha
        // 0.
        BufferedImage image = new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB);
        icon.paintIcon(null, image.getGraphics(), 0, 0);
        // >>> 24 takes the unsigned alpha byte, while Color.BLACK and Color.RED compare with alpha
        // 255, so the border and the centre must be fully opaque.
        assertEquals(0, image.getRGB(2, 2) >>> 24);
        assertEquals(Color.BLACK.getRGB(), image.getRGB(4, 4));
        assertEquals(Color.RED.getRGB(), image.getRGB(12, 12));
        assertEquals(0, image.getRGB(22, 22) >>> 24);
    }
}
