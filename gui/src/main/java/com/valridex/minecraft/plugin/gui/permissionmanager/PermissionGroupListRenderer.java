package com.valridex.minecraft.plugin.gui.permissionmanager;

import java.awt.Component;
import java.net.URL;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Der <b>PermissionGroupListRenderer</b> ist für das Anzeigen einer Gruppen-Liste zuständig<br>
 * Er wandelt Gruppen in Label um und fügt das Schloss-Icon hinzu
 *
 */
public class PermissionGroupListRenderer extends DefaultListCellRenderer
{
	/** Der Dateipfad für das Schloss-Icon */
	private final String ICON = "com/valridex/minecraft/plugin/gui/images/lock.png";

	/**
	 * Setzt Text und Icon des Labels für eine Gruppe [siehe <i>getListCellRendererComponent</i>]
	 *
	 * @return <b>Ein</b> Component für ein Label
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// The super call supplies the selection colors and resets the icon before this label is
		// adjusted.
		JLabel label = (JLabel)super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);
		
		if (value instanceof PermissionGroup) {
			PermissionGroup permissionGroup = (PermissionGroup)value;
			label.setText(permissionGroup.getName());
			// The icon is resolved again on every render. Each group row shows the lock icon.
			URL iconUrl = this.getClass().getClassLoader().getResource(ICON);
			label.setIcon(new ImageIcon(iconUrl));
		}
		else
			label.setText(value.toString());
		
		return label;
	}
}
