/*
 * A text field with a small image at its right edge that empties the field when clicked. The image
 * is loaded from the plugin's images folder on the classpath and put in a label, which is placed
 * inside the field through a BorderLayout.
 */
package com.valridex.minecraft.plugin.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * <strong>JTextField with delete button</strong>
 *
 */
public class JDeleteTextField extends JTextField
{

    private final String IMAGE = GlobalSettings.IMAGES + "delete2.png";
    private final Image deleteImage = new ImageIcon(getClass().getClassLoader().getResource(IMAGE)).getImage();
    private final JLabel deleteLabel = new JLabel(new ImageIcon(deleteImage));

    public JDeleteTextField()
    {
        super();

        // Setup label
        deleteLabel.setCursor(Cursor.getDefaultCursor());

        // Setup frame
        setLayout(new BorderLayout());
        // Putting the label at EAST places it at the right edge, over the text area.
        add(deleteLabel, BorderLayout.EAST);

        //Add listener to delete button
        deleteLabel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                // A click on the image replaces all text with an empty string, whatever was
                // selected.
                setText("");
            }

        });

    }
}
