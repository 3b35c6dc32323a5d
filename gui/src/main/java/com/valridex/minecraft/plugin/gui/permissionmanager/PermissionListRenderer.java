package com.valridex.minecraft.plugin.gui.permissionmanager;

import java.awt.Component;
import java.awt.SystemColor;
import java.net.URL;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

import org.bukkit.permissions.Permission;

/**
 * Der <b>PermissionListRenderer</b> ist für das Anzeigen einer Permission-Liste zuständig<br>
 * Er wandelt Permissions in Label um und fügt seine entsprechenden Icons hinzu
 *
 */
public class PermissionListRenderer extends DefaultListCellRenderer
{
	/** Der Dateipfad für das grüne Icon */
	private final String GREEN_ICON = "com/valridex/minecraft/plugin/gui/images/pin_green.png";
	/** Der Dateipfad für das graue Icon */
	private final String GREY_ICON = "com/valridex/minecraft/plugin/gui/images/pin_grey.png";

	/**
	 * Setzt je nach Selection Icon und Farben des Labels [siehe <i>getListCellRendererComponent</i>]
	 *
	 * @return <b>Ein</b> Component für ein Label
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		JLabel label = (JLabel)super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);
		
		if (value instanceof Permission) {
			Permission permission = (Permission)value;
			label.setText(permission.getName());
			
			
			// The tooltip shows the permission's description.
			label.setToolTipText(permission.getDescription());

			// Both states keep the plain text background, overriding the default selection
			// highlight. Only the pin color and text color mark selection.
			if (isSelected) {
				URL iconUrl = this.getClass().getClassLoader().getResource(GREEN_ICON);
				label.setIcon(new ImageIcon(iconUrl));
				label.setBackground(SystemColor.text);
				label.setForeground(SystemColor.textText);
			}
			else {
				URL iconUrl = this.getClass().getClassLoader().getResource(GREY_ICON);
				label.setIcon(new ImageIcon(iconUrl));
				label.setBackground(SystemColor.text);
				label.setForeground(SystemColor.textInactiveText);
			}
		}
		else
			label.setText(value.toString());
		
		return label;
	}
}
