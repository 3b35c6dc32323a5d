/*
 * Swing list renderer that shows PermissionPlayer entries by name with a pin icon, blue when
 * selected and grey otherwise. Any other value is shown as its toString text.
 */
package com.valridex.minecraft.plugin.gui.permissionmanager;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

public class PlayerListRenderer extends DefaultListCellRenderer {
	
	private final String BLUE_ICON = "com/valridex/minecraft/plugin/gui/images/pin_blue.png";
	private final String GREY_ICON = "com/valridex/minecraft/plugin/gui/images/pin_grey.png";
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The default renderer's JLabel is reused so its borders and fonts stay. Only the text,
		// icon and colours are overridden afterwards.
		JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof PermissionPlayer) {
			PermissionPlayer permissionPlayer = (PermissionPlayer)value;
			label.setText(permissionPlayer.getName());
			if (isSelected) {
				// The icon is loaded from the classpath on every render call.
				label.setIcon(new ImageIcon(getClass().getClassLoader().getResource(BLUE_ICON)));
				// Both branches use the normal text background, so selection is shown only by the
				// icon and the foreground colour, not by a highlight.
				label.setBackground(SystemColor.text);
				label.setForeground(SystemColor.textText);
			} else {
				label.setIcon(new ImageIcon(getClass().getClassLoader().getResource(GREY_ICON)));
				label.setBackground(SystemColor.text);
				// The inactive text colour greys out unselected names to match the grey pin.
				label.setForeground(SystemColor.textInactiveText);
			}
		}
		else {
			label.setText(value.toString());
		}
		return label;
	}
}
