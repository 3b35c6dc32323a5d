/*
 * Renders list cells for team groups, group players and chat colors as a colored swatch icon plus
 * summary text, and falls back to plain toString for any other value. It starts from the default
 * renderer's label, so selection and focus styling stay in place, and then overrides only the text
 * and the icon.
 */
package com.valridex.minecraft.plugin.gui.teamgroupmanager;

import com.valridex.minecraft.plugin.gui.GlobalSettings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

import org.bukkit.ChatColor;

public class ColorListRenderer extends DefaultListCellRenderer {

	public ColorListRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			 int index, boolean isSelected, boolean cellHasFocus) {

		// Reusing the superclass label keeps the list's selection colors, which a freshly built
		// label would lose.
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if (value instanceof TeamGroup) {
			TeamGroup teamGroup = (TeamGroup) value;
			label.setText(teamGroup.getDisplayName() + "   (members: "+teamGroup.getGroupPlayers().size()+")");
			label.setIcon(new ImageIcon(GlobalSettings.getColorImage(teamGroup.getColor())));
		} else if (value instanceof GroupPlayer) {
			GroupPlayer groupPlayer = (GroupPlayer) value;
			String playerTxt = groupPlayer.getName()+"   (";
			// The team prefix appears only for players in a team, giving for example "name
			// ([Red] pseudonym)" in that case and "name   (pseudonym)" otherwise.
			if (groupPlayer.getTeamGroup() != null) {
				playerTxt += "["+groupPlayer.getTeamGroup().getDisplayName() + "] ";
			}
			playerTxt += groupPlayer.getPseudonym()+")";
			label.setText(playerTxt);
			label.setIcon(new ImageIcon(GlobalSettings.getColorImage(groupPlayer.getColor())));
		} else if (value instanceof ChatColor) {
			ChatColor color = (ChatColor) value;
			// Shows the enum constant name in lower case, so DARK_RED is listed as "dark_red".
			label.setText(color.name().toLowerCase());
			label.setIcon(new ImageIcon(GlobalSettings.getColorImage(color)));
		} else {
			label.setText(value.toString());
		}

		return label;
	}

}
