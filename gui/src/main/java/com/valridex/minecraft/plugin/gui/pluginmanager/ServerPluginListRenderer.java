package com.valridex.minecraft.plugin.gui.pluginmanager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

import org.bukkit.plugin.Plugin;

public class ServerPluginListRenderer extends DefaultListCellRenderer
{
	private final String pluginEnabledIcon = "com/valridex/minecraft/plugin/gui/images/component_green.png";
	private final String pluginDisabledIcon = "com/valridex/minecraft/plugin/gui/images/component_red.png";

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// Let the default renderer set some things like color etc
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);  
		// Anything that is not a Plugin is rendered as the default label
		if(value instanceof Plugin)
		{
			Plugin plugin = (Plugin)value;
			// render the plugin in a panel instead of the label
			WebPluginPanel webPluginPanel = new WebPluginPanel();
			// Set Project
			webPluginPanel.getProjectLabel().setText(plugin.getDescription().getFullName());
			// Set Author
			if (!plugin.getDescription().getAuthors().isEmpty())
			{
				webPluginPanel.getAuthorLabel().setText("(author: " + plugin.getDescription().getAuthors().get(0) + ")");
			}
			// Set Summary
			if (plugin.getDescription().getDescription() != null && !plugin.getDescription().getDescription().isEmpty())
			{
				webPluginPanel.getSummaryLabel().setText(plugin.getDescription().getDescription());
			}
			// Selection...
			webPluginPanel.setSelected(isSelected);
			// Set custom Icon
			String iconFileName;
			if (plugin.isEnabled())
			{
				iconFileName = pluginEnabledIcon;
			}
			else
			{
				iconFileName = pluginDisabledIcon;
			}
			webPluginPanel.setIcon(new ImageIcon(getClass().getClassLoader().getResource(iconFileName)));
			// Return the panel to be added to the list
			return(webPluginPanel);
		}
		else
		{
			return label;
		}
	}
}
