package com.valridex.minecraft.plugin.gui.pluginmanager;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Panel Object for a WebPlugin in the List
 */
public class WebPluginPanel extends JPanel
{

	private JLabel authorLabel;
	private JLabel projectLabel;
	private JLabel summaryLabel;
	/**
	 * @return the projectLabel
	 */
	public JLabel getProjectLabel()
	{
		return projectLabel;
	}
	/**
	 * @return the summaryLabel
	 */
	public JLabel getSummaryLabel()
	{
		return summaryLabel;
	}
	/**
	 * @return the authorLabel
	 */
	public JLabel getAuthorLabel()
	{
		return authorLabel;
	}

	/** Creates new form WebPlugin */
	public WebPluginPanel()
	{
		initComponents();
		summaryLabel.setUI(new EllipsisLabelUI());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		projectLabel = new JLabel();
		summaryLabel= new JLabel();
		authorLabel = new JLabel();

		projectLabel.setFont(new Font("Ubuntu", Font.BOLD, 15));
		projectLabel.setIcon(new ImageIcon(getClass().getResource("/com/valridex/minecraft/plugin/gui/images/component.png")));
		projectLabel.setText("-");

		summaryLabel.setText("-");

		authorLabel.setText("-");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(summaryLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(layout.createSequentialGroup()
							.addComponent(projectLabel)
							.addGap(18, 18, 18)
							.addComponent(authorLabel)
							.addGap(0, 730, Short.MAX_VALUE)))
					.addContainerGap())
		);
			
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(projectLabel)
						.addComponent(authorLabel))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(summaryLabel)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}

	/**
	 * Sets the background to the list's selection or normal colour.
	 * 
	 * @param selected whether the panel is selected in the list
	 */
	public void setSelected(Boolean selected)
	{
		if (selected)
		{
			// Colour of selected panel
			setBackground(UIManager.getDefaults().getColor("List.selectionBackground"));
		}
		else
		{
			// Colour of non-selected panel
			setBackground(UIManager.getDefaults().getColor("List.background"));
		}
	}
	/**
	 * Sets the icon shown next to the project name.
	 * 
	 * @param imageIcon the icon to show
	 */
	void setIcon(ImageIcon imageIcon)
	{
		projectLabel.setIcon(imageIcon);
	}

	/**
	 * Custom Label
	 */
	private static class EllipsisLabelUI extends BasicLabelUI
	{

		int before;
		int after;

		@Override
		protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR)
		{
			before = text.length();
			String s = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
			after = s.length();
			return s;
		}
	}
}
