/*
 * Builds, once, in its static initializer, a StandInServer in a temporary folder with the gui
 * plug-in enabled, and hands the tests the server, its folder, the plug-in's data folder, a local
 * StandInSite and the messages logged. The steps run in a fixed order. First the site starts and
 * the bukkitdev.url property points at it, and the log gets hooked. Next Opal and Nina come
 * online. Then the team, permission and config files go into the data folder. Only then is the
 * plug-in loaded and enabled, so on enable it finds both its data and its site. The two private
 * helpers build a team and write one JSON file.
 */
package com.valridex.minecraft.plugin.gui;

import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionGroup;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionPlayer;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.GroupPlayer;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroup;
import com.valridex.minecraft.standin.StandInServer;
import com.valridex.minecraft.standin.StandInSite;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.plugin.PluginDescriptionFile;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The one stand-in server of the test run (the plug-in's settings are static), with the gui
 * plug-in enabled on a data folder that holds two teams (Reds: Alice, Blues: Bob and Dora), a
 * permission group Admin (Alice) and Default, and the op Opal and the player Nina online before;
 * ScreenGrabber reads the stand-in plug-in site.
 */
@SuppressWarnings("unchecked")
public class GuiServer {
    public static final StandInServer SERVER;
    public static final File FOLDER;
    public static final File DATA;
    /** The stand-in plug-in site that ScreenGrabber reads, on a free port. */
    public static final StandInSite SITE;
    /** What the server logged. */
    public static final List<String> LOG = new ArrayList<String>();

    static {
        try {
            // A fresh temporary folder each run, so files left by an earlier run never reach the
            // plug-in.
            FOLDER = Files.createTempDirectory("server").toFile();
            // StandInServer.loadPlugin gives a plug-in the data folder plugins/NAME, so this path
            // holds only while plugin.yml names the plug-in ExampleServerGUI, as RendererTest also
            // expects.
            DATA = new File(FOLDER, "plugins/ExampleServerGUI");
            DATA.mkdirs();
            SITE = new StandInSite(0);
            // Set before the plug-in is loaded and enabled, so its version check at enable goes to
            // the local site; ScreenGrabberTest expects PLUGIN_SITE_URL built from this same port.
            System.setProperty("bukkitdev.url", "http://localhost:" + SITE.getPort());
            SERVER = new StandInServer(FOLDER);
            // Collects the bare message of each record, not the formatted console line; it is
            // added before enablePlugins so that the version notice logged at enable lands in LOG.
            SERVER.getLogger().addHandler(new Handler() {
                public void publish(LogRecord record) {
                    LOG.add(record.getMessage());
                }

                public void flush() {
                }

                public void close() {
                }
            });
            // These joins happen before any plug-in is loaded, so no listener sees the join
            // events; the two players are simply online when the plug-in starts.
            SERVER.command("join Opal");
            SERVER.command("op Opal");
            SERVER.command("join Nina");

            JSONArray players = new JSONArray();
            TeamGroup reds = team("Reds", org.bukkit.ChatColor.RED);
            TeamGroup blues = team("Blues", org.bukkit.ChatColor.BLUE);
            for (String name : new String[] {"Alice", "Bob", "Dora"}) {
                GroupPlayer groupPlayer = new GroupPlayer();
                groupPlayer.setName(name);
                // SERVER.player makes an offline record on first use, so Alice, Bob and Dora never
                // join yet carry the name-derived UUIDs the server reports for them.
                groupPlayer.setUUID(SERVER.player(name).getUniqueId().toString());
                groupPlayer.setPseudonym(name.equals("Alice") ? "Ali" : "");
                (name.equals("Alice") ? reds : blues).addGroupPlayer(groupPlayer);
                players.add(groupPlayer.saveGroupPlayer());
            }
            write("groupplayer.json", "Players", players);
            JSONArray teams = new JSONArray();
            teams.add(reds.saveTeamGroup());
            teams.add(blues.saveTeamGroup());
            write("teamgroup.json", "Groups", teams);

            PermissionGroup admin = new PermissionGroup();
            admin.setName("Admin");
            admin.addPermission(new org.bukkit.permissions.Permission("exampleservergui.game"));
            PermissionPlayer alice = new PermissionPlayer();
            alice.setName("Alice");
            alice.setUUID(SERVER.player("Alice").getUniqueId().toString());
            admin.addPermissionPlayer(alice);
            PermissionGroup standard = new PermissionGroup();
            standard.addPermission(new org.bukkit.permissions.Permission("custom.chat"));
            JSONArray groups = new JSONArray();
            groups.add(admin.savePermissionGroup());
            groups.add(standard.savePermissionGroup());
            write("permissiongroup.json", "Groups", groups);
            JSONArray permissionPlayers = new JSONArray();
            permissionPlayers.add(alice.savePermissionPlayer());
            write("permissionsplayer.json", "Players", permissionPlayers);
            JSONArray permissions = new JSONArray();
            permissions.add("custom.chat");
            write("permissions.json", "Permissions", permissions);
            Files.write(new File(DATA, "config.yml").toPath(), "teams_active: true\n".getBytes(StandardCharsets.UTF_8));

            // The path is relative to the working directory, so the tests must run from the gui
            // module after its resources have been copied to target/classes.
            try (InputStream in = new FileInputStream("target/classes/plugin.yml")) {
                // No jar is involved: the plug-in's main class comes from the test class path
                // through this class loader.
                SERVER.loadPlugin(new PluginDescriptionFile(in), GuiServer.class.getClassLoader());
            }
            // enablePlugins also runs the tasks scheduled during enable, so the plug-in is fully
            // started when the initializer returns.
            SERVER.enablePlugins();
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception; wrapped like this, it reaches
            // the first test class that touches GuiServer as an ExceptionInInitializerError.
            throw new IllegalStateException(e);
        }
    }

    private static TeamGroup team(String name, org.bukkit.ChatColor color) {
        TeamGroup teamGroup = new TeamGroup();
        teamGroup.setDisplayName(name);
        teamGroup.setColor(color);
        return teamGroup;
    }

    /**
     * Writes one JSON object holding the array under the given key, for example {"Groups":[...]},
     * replacing any file of that name in the data folder.
     */
    private static void write(String file, String key, JSONArray array) throws IOException {
        JSONObject object = new JSONObject();
        object.put(key, array);
        Files.write(new File(DATA, file).toPath(), object.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
