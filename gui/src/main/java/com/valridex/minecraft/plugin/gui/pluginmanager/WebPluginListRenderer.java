package com.valridex.minecraft.plugin.gui.pluginmanager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

public class WebPluginListRenderer extends DefaultListCellRenderer
{
	private final String pluginReleasedIcon = "com/valridex/minecraft/plugin/gui/images/component_green.png";
	private final String pluginBetaIcon = "com/valridex/minecraft/plugin/gui/images/component_yellow.png";
	private final String pluginIcon = "com/valridex/minecraft/plugin/gui/images/component_red.png";

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// Let the default renderer set some things like color etc
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);  
		// Anything that is not a search entry is rendered as the default label
		if(value instanceof String[])
		{
			// cast the value as a string array and get rid of the label
			String[] values = (String[])value;
			WebPluginPanel webPluginPanel = new WebPluginPanel();
			// Set Project
			webPluginPanel.getProjectLabel().setText(values[0]);
			// Set Author and Date
			webPluginPanel.getAuthorLabel().setText("(author: " + values[4] + " / date: " + values[2] + ")");
			// Set Summary
			webPluginPanel.getSummaryLabel().setText(values[6]);
			// Selection...
			webPluginPanel.setSelected(isSelected);
			// Set custom Icon
			String iconFileName;
			if (values[5].toLowerCase().contains("release"))
			{
				iconFileName = pluginReleasedIcon;
			}
			else if (values[5].toLowerCase().contains("beta"))
			{
				iconFileName = pluginBetaIcon;
			}
			else
			{
				iconFileName = pluginIcon;
			}
			webPluginPanel.setToolTipText(values[5]);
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
