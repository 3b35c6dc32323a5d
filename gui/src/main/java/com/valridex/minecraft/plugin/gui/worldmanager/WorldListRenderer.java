/*
 * Shows each world entry in a Swing list as a label with the world's name and a globe icon. The
 * icon depends on whether the running Bukkit server reports a loaded world with that name, so the
 * list's text and its loaded state both come from that one name.
 */
package com.valridex.minecraft.plugin.gui.worldmanager;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

import org.bukkit.Bukkit;

/**
 * Render a list with Worlds.<br />
 * Show a globe icon to display, if the world is loaded.
 */
public class WorldListRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(final JList list, Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // The superclass label keeps the list's selection and focus colours; only its text and
        // icon are replaced.
        final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String worldName = "";
        if(value instanceof File) {
            // A folder path such as /srv/world_nether gives "world_nether", which is also the name
            // looked up on the server.
            worldName = ((File) value).getName();
        } else {
            worldName = value.toString();
        }
        label.setText(worldName);
        // Show opened or closed Globe
        if(Bukkit.getServer().getWorld(worldName) != null) {
            // The icon image is read from the classpath again each time a cell is drawn.
            label.setIcon(new ImageIcon(getClass().getClassLoader().getResource("com/valridex/minecraft/plugin/gui/images/earth_preferences.png")));
        } else {
            label.setIcon(new ImageIcon(getClass().getClassLoader().getResource("com/valridex/minecraft/plugin/gui/images/earth.png")));
        }
        return label;
    }
}
