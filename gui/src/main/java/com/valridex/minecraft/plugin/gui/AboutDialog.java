package com.valridex.minecraft.plugin.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

/**
 * 
 * About us dialog
 *
 */
public class AboutDialog extends JDialog
{

    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JTextPane jTextPane1;

    /**
     * Creates new form AboutDialog
     * @param parent
     * @param modal
     * @param version
     */
    public AboutDialog(Frame parent, boolean modal, String version)
    {
        // Everything below relies on the components built here. The sizing done by pack() at the
        // end of initComponents must also happen before the dialog is centred.
        super(parent, modal);
        initComponents();

        // A null argument centres the dialog on the screen rather than over the parent. This only
        // works after pack(), because the size must already be known.
        setLocationRelativeTo(null);

        // Replaces the plain title set in initComponents. For example, version "1.2" gives
        // "Example Server GUI v1.2". A null version appears as "vnull".
        jLabel1.setText("Example Server GUI" + " v" + version);
        // setText leaves the caret at the end of the text, which would scroll the pane to the
        // bottom. Resetting it shows the top of the text first.
        jTextPane1.setCaretPosition(0);
        // The user can still scroll and select the text but cannot change it.
        jTextPane1.setEditable(false);
    }

    /**
     * Every component is created first because the layout groups below refer to several of them at
     * once. pack() at the end sizes the dialog from those layouts.
     */
    private void initComponents()
    {

        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTextPane1 = new JTextPane();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jPanel2 = new JPanel();
        jButton1 = new JButton();

        // This sets the window title bar, which is separate from the large title label in the
        // header.
        setTitle("About Example Server GUI");
        setBackground(Color.darkGray);
        // Because the dialog cannot be resized, the size that pack() computes is the size the user
        // sees, and the stretchable gaps below never receive extra space.
        setResizable(false);
        // The shown event is forwarded to formComponentShown, which is empty, so showing the
        // dialog runs no extra code.
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentShown(ComponentEvent evt)
            {
                formComponentShown(evt);
            }
        });

        jPanel3.setBackground(Color.darkGray);

        // This text must be set before the constructor resets the caret and locks editing.
        jTextPane1.setText("Example Server GUI\n\nAvatar images\nThe shown avatar images are provided by cravatar.eu\n\njsoup\nThis plugin utilizes jsoup in it's code. jsoup is a Java library for working with real-world HTML. It provides a very convenient API for extracting and manipulating data, using the best of DOM, CSS, and jquery-like methods. If you would know more about jsoup, you can find it on http://jsoup.org/\n\nGeoLite\nThis product includes GeoLite data created by MaxMind, available from http://www.maxmind.com.\n\nMetrics Usage\nThis plugin utilizes Metrics in it's code. Metrics is a system which records anonymous data about the usage of the plugin and reports it to mcstats.org where it is displayed publicly. This information cannot be used to identify your server in any way. The information collected includes but is not limited to; the version of IP-Check you are using, what version of Java you have, what operating system you are running, whether your server is online or offline, and the number of players on your server. If you would like to see the information Metrics has collected, you can view it on http://mcstats.org/\n\nWarranties \nYOU ACKNOWLEDGE THAT YOU HAVE LICENSED THIS FREEWARE FREE OF CHARGE AND THAT LICENSOR MAKES NO WARRANTIES TO YOU IN CONNECTION WITH THIS LICENSE, INCLUDING BUT NOT LIMITED TO IMPLIED WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE, TITLE, NON-INFRINGEMENT AND LEGALITY IN YOUR COUNTRY. YOU AGREE TO DEFEND, INDEMNIFY AND HOLD HARMLESS LICENSOR FROM ANY AND ALL CLAIMS OF INFRINGEMENT (INCLUDING THOSE MADE BY THIRD PARTIES) RESULTING IN WHOLE OR IN PART FROM YOUR USE OF THE FREEWARE. \n\nNo liability for consequential damages \nIn no event shall Licensor be liable for any damages whatsoever (including, without limitation, damages for loss of business profits, business interruption, loss of business information, or other pecuniary loss) arising out of the use of or inability to use the Freeware, even if Licensor has been advised of the possibility of such damages. \n\nGreetings to player_one and player_two an thanks to all authors of stackoverflow.com \n\n(c) 2015 by Jane Doe");
        // With the text pane as the viewport, long text scrolls inside the fixed area instead of
        // enlarging the dialog.
        jScrollPane1.setViewportView(jTextPane1);

        jPanel1.setBackground(Color.darkGray);

        // If the named font is not installed, Java substitutes a default font, so the title still
        // appears but looks different.
        jLabel1.setFont(new Font("Ubuntu", Font.BOLD, 24)); // NOI18N
        jLabel1.setForeground(Color.white);
        jLabel1.setText("Example Server GUI");

        // The leading slash makes the path absolute from the classpath root. If the image is
        // missing, getResource returns null and building the ImageIcon fails.
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/com/valridex/minecraft/plugin/gui/images/diamond.png"))); // NOI18N
        // Not focusable, so keyboard focus traversal skips the icon.
        jLabel2.setFocusable(false);

        jLabel3.setForeground(Color.white);
        // Both labels share one leading-aligned column, so the leading space indents this line by
        // one character relative to the title.
        jLabel3.setText(" (c) 2015 by Jane Doe");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally, the two labels are stacked in one column, followed by a gap that prefers
        // 289 px, then the icon and a fixed 50 px right margin. The header's preferred width is
        // therefore the container gap plus the wider label, 289, the icon width and 50.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel3))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 289, Short.MAX_VALUE)
                                .addComponent(jLabel2)
                                .addGap(50, 50, 50))
        );
        // There are two parallel vertical sequences: the labels run down from a container gap,
        // while the icon starts at the top edge with a fixed 80 px height. The header takes the
        // height of the taller sequence.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel3)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );

        jPanel2.setBackground(Color.darkGray);

        jButton1.setText("Close");
        // The anonymous listener only delegates, so Close behaviour is changed in
        // jButton1ActionPerformed.
        jButton1.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The flexible leading gap pushes the button to the right edge of its bar.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jButton1)
                                .addContainerGap())
        );
        // Vertically, the flexible leading gap keeps the button at the bottom of its bar.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jButton1)
                                .addContainerGap())
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The scroll pane's minimum and preferred widths are both 0, so the header and button bar
        // in the same parallel group set the width, and the credits text cannot widen the dialog.
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addContainerGap())
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // From top to bottom come the header at its preferred height, then the scroll pane, which
        // prefers 287 px and absorbs any extra height, then the button bar at its preferred
        // height.
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The content pane holds only jPanel3, stretched in both directions, so the dark
        // background covers the whole dialog.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // After pack(), the width comes from the header row, and the height is the header plus 287
        // px plus the button bar plus the related gaps.
        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt)
    {
        // The dialog is only hidden, not disposed, so the same instance can be shown again.
        setVisible(false);
    }

    /**
     * Runs every time the dialog becomes visible, including after Close hides it and it is shown
     * again, so code added here repeats on each showing.
     */
    private void formComponentShown(ComponentEvent evt)
    {

    }

}
