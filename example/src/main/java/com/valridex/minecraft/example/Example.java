/*
 * Builds a temporary server folder holding the plug-in's JSON files and two world folders, then
 * starts a StandInServer on it with the plug-in described by plugin.yml from this class path, and
 * joins two players. main does the file and server work on the calling thread, and show then
 * builds every control on the Swing event thread, reading the same files and the server through
 * Bukkit. The search list stays empty until a search is entered, and the two buttons open the
 * about dialog or call GlobalSettings.getFile.
 */
package com.valridex.minecraft.example;

import com.valridex.minecraft.plugin.gui.AboutDialog;
import com.valridex.minecraft.plugin.gui.GlobalSettings;
import com.valridex.minecraft.plugin.gui.JDeleteTextField;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionGroup;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionGroupListRenderer;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionListRenderer;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionPersistence;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionPlayer;
import com.valridex.minecraft.plugin.gui.permissionmanager.PlayerListRenderer;
import com.valridex.minecraft.plugin.gui.pluginmanager.ScreenGrabber;
import com.valridex.minecraft.plugin.gui.pluginmanager.ServerPluginListRenderer;
import com.valridex.minecraft.plugin.gui.pluginmanager.WebPluginListRenderer;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.ColorListRenderer;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroupManager;
import com.valridex.minecraft.plugin.gui.worldmanager.WorldListRenderer;
import com.valridex.minecraft.standin.StandInServer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.json.simple.JSONObject;

/**
 * Shows the gui's Swing controls in one window, filled from the project's own classes on a
 * stand-in server with the gui plug-in enabled. Start the stand-in site first to see search
 * results (java -Dbukkitdev.url=http://localhost:8124 ...).
 */
public class Example {
    /**
     * Pairs of file name and JSON content, with the name at an even index and its content right
     * after it; an odd length would make main read past the end. The eight entries give four
     * files.
     */
    static final String[] FILES = {
        "groupplayer.json", "{\"Players\":[{\"Name\":\"Alice\",\"UUID\":\"10920508-d5d8-3eed-93d2-92f193afe7d7\","
            + "\"Pseudonym\":\"Ali\",\"Color\":\"RED\"},{\"Name\":\"Bob\",\"UUID\":\"faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b\","
            + "\"Pseudonym\":\"Bobby\",\"Color\":\"WHITE\"}]}",
        "teamgroup.json", "{\"Groups\":[{\"Name\":\"Reds\",\"Color\":\"RED\",\"UUID\":\"r3ds0000000000a\",\"Location\":null,"
            + "\"Players\":[\"10920508-d5d8-3eed-93d2-92f193afe7d7\"]},{\"Name\":\"Blues\",\"Color\":\"BLUE\","
            + "\"UUID\":\"b1ues000000000a\",\"Location\":null,\"Players\":[]}]}",
        "permissiongroup.json", "{\"Groups\":[{\"Name\":\"Admin\",\"Players\":[\"10920508-d5d8-3eed-93d2-92f193afe7d7\"],"
            + "\"Permissions\":[\"exampleservergui.game\"]},{\"Name\":\"Default\",\"Players\":[],\"Permissions\":[]}]}",
        "permissionsplayer.json", "{\"Players\":[{\"Name\":\"Alice\",\"UUID\":\"10920508-d5d8-3eed-93d2-92f193afe7d7\","
            + "\"Group\":\"Admin\"},{\"Name\":\"Bob\",\"UUID\":\"faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b\"}]}",
    };

    public static void main(String[] args) throws IOException {
        // the server folder: the plug-in's files, the loaded world and a world that is not loaded
        File folder = Files.createTempDirectory("example-server").toFile();
        // The files go under plugins/ExampleServerGUI, the data folder Bukkit gives a plug-in of
        // that name, so the managers find them when the plug-in is enabled.
        File data = new File(folder, "plugins/ExampleServerGUI");
        data.mkdirs();
        // i steps by two: i = 0 writes groupplayer.json with FILES[1], and i = 6 writes
        // permissionsplayer.json with FILES[7].
        for (int i = 0; i < FILES.length; i += 2) {
            Files.write(new File(data, FILES[i]).toPath(), FILES[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        for (String world : new String[] {"world", "old_world"}) {
            new File(folder, world).mkdirs();
            // An empty level.dat is enough, because below a folder counts as a world only when it
            // holds that file.
            Files.write(new File(folder, world + "/level.dat").toPath(), new byte[0]);
        }

        final StandInServer server = new StandInServer(folder);
        // The description is read from the stream, and try-with-resources closes the stream
        // afterwards.
        try (InputStream in = Example.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            server.loadPlugin(new PluginDescriptionFile(in), Example.class.getClassLoader());
        }
        // Plug-ins are enabled before the joins, so the plug-in's listener is registered and sets
        // permissions and names for both players.
        server.enablePlugins();
        // Alice joins with an address and Bob without one.
        server.command("join Alice 8.8.8.8");
        server.command("join Bob");

        final List<Object> worlds = new ArrayList<Object>();
        // Only subfolders with a level.dat are kept, so the plugins folder is skipped and world
        // and old_world remain.
        for (File file : folder.listFiles()) {
            if (new File(file, "level.dat").exists()) {
                worlds.add(file);
            }
        }
        // The Swing controls are built on the event thread, and worlds is final so that the
        // anonymous Runnable can read it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                show(worlds);
            }
        });
    }

    /**
     * Puts the values in a scrolling JList with the given renderer and a titled border. The list
     * holds the array from toArray, so later changes to values don't show.
     */
    static JScrollPane list(String title, List<?> values, ListCellRenderer<Object> renderer) {
        JList<Object> list = new JList<Object>(values.toArray());
        list.setCellRenderer(renderer);
        JScrollPane pane = new JScrollPane(list);
        pane.setBorder(BorderFactory.createTitledBorder(title));
        return pane;
    }

    static void show(List<Object> worlds) {
        final JFrame frame = new JFrame("Example Server GUI controls");
        // Two rows of four cells hold the eight lists added below, in the order they are added.
        JPanel lists = new JPanel(new GridLayout(2, 4));

        TeamGroupManager teamGroupManager = new TeamGroupManager();
        // The team groups come first, in the TreeSet's order, then every group player, so
        // ColorListRenderer draws both kinds in one list.
        List<Object> teams = new ArrayList<Object>(teamGroupManager.getTeamGroups());
        teams.addAll(teamGroupManager.getGroupPlayers().values());
        lists.add(list("Teams and players", teams, new ColorListRenderer()));
        lists.add(list("Chat colors", java.util.Arrays.asList(ChatColor.values()), new ColorListRenderer()));

        List<Object> groups = new ArrayList<Object>();
        // Each entry of the Groups array in the permission groups file becomes a PermissionGroup,
        // loaded with null as its second argument.
        for (Object group : (List<?>) PermissionPersistence.getJsonObject(PermissionPersistence.getGroupConfigFile()).get("Groups")) {
            groups.add(PermissionGroup.loadPermissionGroup((JSONObject) group, null));
        }
        lists.add(list("Permission groups", groups, new PermissionGroupListRenderer()));
        List<Object> players = new ArrayList<Object>();
        // Each entry of the Players array in the players file becomes a PermissionPlayer in the
        // same way.
        for (Object player : (List<?>) PermissionPersistence.getJsonObject(PermissionPersistence.getPlayerConfigFile()).get("Players")) {
            players.add(PermissionPlayer.loadPermissionPlayer((JSONObject) player));
        }
        lists.add(list("Permission players", players, new PlayerListRenderer()));
        lists.add(list("Permissions", new ArrayList<Object>(Bukkit.getServer().getPluginManager().getPermissions()),
                new PermissionListRenderer()));
        lists.add(list("Server plug-ins", java.util.Arrays.asList(Bukkit.getServer().getPluginManager().getPlugins()),
                new ServerPluginListRenderer()));
        // This list starts empty and is filled only by the search field's action below.
        final JList<Object> results = new JList<Object>();
        results.setCellRenderer(new WebPluginListRenderer());
        JScrollPane resultPane = new JScrollPane(results);
        resultPane.setBorder(BorderFactory.createTitledBorder("Search results (Enter in the field)"));
        lists.add(resultPane);
        lists.add(list("Worlds", worlds, new WorldListRenderer()));

        final JDeleteTextField search = new JDeleteTextField();
        search.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ScreenGrabber.getCategories();
                // Replaces the results with those found for the field's text in all categories.
                results.setListData(ScreenGrabber.getSearchResult("\u2014 All categories \u2014", search.getText()).toArray());
            }
        });
        JButton about = new JButton("About");
        about.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new AboutDialog(frame, true, GlobalSettings.getPluginVersion()).setVisible(true);
            }
        });
        JButton save = new JButton("Save as ...");
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Prints whatever GlobalSettings.getFile returns for these arguments.
                System.out.println("Chosen: " + GlobalSettings.getFile(true, "world backup", "zip", "ZIP files"));
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(about);
        buttons.add(save);

        frame.add(search, BorderLayout.NORTH);
        frame.add(lists, BorderLayout.CENTER);
        frame.add(buttons, BorderLayout.SOUTH);
        // Closing the window ends the program, and with it the server running in the same process.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1400, 700);
        frame.setVisible(true);
    }
}
