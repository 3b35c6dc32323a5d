/*
 * Checks the plug-in as GuiServer sets it up: the files written on enable, the permissions of
 * online and joining players, team names and scoreboard teams, and the reading and writing of
 * server.properties, bukkit.yml and config.yml. It also covers zipping and unzipping a world,
 * GeoIP lookups with and without the data file, the expiry of usercache entries, and the JSON save
 * and load of teams, players, groups and permissions. All tests share GuiServer's folder, data
 * folder and server, so the GeoIP and permissions tests put back the file they change.
 */
package com.valridex.minecraft.plugin.gui;

import static com.valridex.minecraft.plugin.gui.GuiServer.DATA;
import static com.valridex.minecraft.plugin.gui.GuiServer.FOLDER;
import static com.valridex.minecraft.plugin.gui.GuiServer.SERVER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valridex.minecraft.plugin.gui.geoip.GeoIP;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionGroup;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionPersistence;
import com.valridex.minecraft.plugin.gui.permissionmanager.PermissionPlayer;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.GroupPlayer;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroup;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroupManager;
import com.valridex.minecraft.plugin.gui.worldmanager.Zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.permissions.Permission;
import org.bukkit.scoreboard.Scoreboard;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;

/** The gui plug-in as the stand-in server enables it (GuiServer). */
class GuiPluginTest {
    static final String ALL_FALSE = "{custom.chat=false, exampleservergui.*=false, exampleservergui.game=false";

    /**
     * Reads the whole file as UTF-8 text.
     */
    static String file(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void enableWritesTheConfigurationAndInstallsGeoIp() throws IOException {
        String config = file(new File(DATA, "config.yml"));
        assertTrue(config.startsWith("# Example Server GUI\n"));
        assertTrue(config.contains("show_permission: true") && config.contains("web_server_port: 8123"));
        assertTrue(config.contains("teams_active: true"));
        // GeoIP.dat lands directly in the data folder, where the GeoIP constructor looks for it.
        assertTrue(new File(DATA, "GeoIP.dat").isFile());
    }

    @Test
    void playersGetTheirGroupsPermissionsOpsAllDefaultWithoutGroup() {
        // online at enable: every known permission (server's, children, permissions.json) set
        assertEquals("{custom.chat=true, exampleservergui.*=true, exampleservergui.game=true}",
                SERVER.player("Opal").getPermissions().toString());
        // Nina was online at enable but is in no group, so only custom.chat is true and the
        // plug-in's own permissions are set false.
        assertEquals("{custom.chat=true, exampleservergui.*=false, exampleservergui.game=false}",
                SERVER.player("Nina").getPermissions().toString());
        // joining: the group's permissions; a player of no group gets Default's
        SERVER.command("join Alice 8.8.8.8");
        // Alice's group grants only exampleservergui.game, so that is all she has after joining.
        assertEquals("{exampleservergui.game=true}", SERVER.player("Alice").getPermissions().toString());
        SERVER.command("join Carl");
        // Carl belongs to no group and so gets Default's single permission, custom.chat.
        assertEquals("{custom.chat=true}", SERVER.player("Carl").getPermissions().toString());
        // a rejoining player's permissions are set again on the same attachment
        SERVER.command("join Carl");
        assertTrue(SERVER.player("Carl").toString().endsWith(" from 1 attachment(s)"));
    }

    @Test
    void activeTeamsNamePlayersAndFillTheScoreboardInactiveUndoesIt() {
        SERVER.command("join Alice 8.8.8.8");
        SERVER.command("join Bob");
        Scoreboard scoreboard = Bukkit.getServer().getScoreboardManager().getMainScoreboard();
        // Alice is in Reds, so her name is the red color code, then [Reds] with her pseudonym Ali,
        // then (Admin) because show_permission is true.
        assertEquals("\u00a7c[Reds] Ali (Admin)", SERVER.player("Alice").getDisplayName());
        assertEquals("\u00a79[Blues] Bob", SERVER.player("Bob").getPlayerListName());
        assertEquals("\u00a79[Blues] Bob", SERVER.player("Bob").getCustomName());
        // There is one scoreboard team per team group, two here.
        assertEquals(2, scoreboard.getTeams().size());

        // A second manager reads the same files, and its setActive acts on the same scoreboard and
        // players.
        TeamGroupManager teamGroupManager = new TeamGroupManager();
        TeamGroup blues = teamGroupManager.getGroupPlayers().get(SERVER.player("Bob").getUniqueId().toString()).getTeamGroup();
        // The Blues team holds the names of its players as entries.
        assertEquals("[Bob, Dora]", scoreboard.getTeam(blues.getUUID()).getEntries().toString());
        // The team's prefix is the code of the team color alone.
        assertEquals("\u00a79", scoreboard.getTeam(blues.getUUID()).getPrefix());

        teamGroupManager.setActive(false);
        // Turning the teams off removes both teams, gives Alice her own name back and stores false
        // for teams_active.
        assertEquals(0, scoreboard.getTeams().size());
        assertEquals("Alice", SERVER.player("Alice").getDisplayName());
        assertFalse(Configuration.getConfiguration().getBoolean("teams_active"));

        teamGroupManager.setActive(true);
        // Turning them on again rebuilds both teams and the team name.
        assertEquals(2, scoreboard.getTeams().size());
        assertEquals("\u00a7c[Reds] Ali (Admin)", SERVER.player("Alice").getDisplayName());
    }

    @Test
    void serverPropertiesAndBukkitAndPluginConfigurationAreReadAndWritten() throws IOException {
        // Each setter writes its file at once, so the file contents are checked right after each
        // call.
        GlobalSettings.updateProperty("motd", "Hello");
        assertEquals("Hello", GlobalSettings.getProperty("motd"));
        assertTrue(file(new File(FOLDER, "server.properties")).contains("motd=Hello"));
        assertTrue(Configuration.setBukkitConfiguration("settings.allow-end", false));
        assertEquals(false, Configuration.getBukkitConfiguration().get("settings.allow-end"));
        // The dotted key becomes a nested section in bukkit.yml.
        assertTrue(file(new File(FOLDER, "bukkit.yml")).contains("settings:\n  allow-end: false"));
        assertTrue(Configuration.setConfiguration("cycle_message", "Saving %s"));
        assertTrue(file(new File(DATA, "config.yml")).contains("cycle_message: Saving %s"));
    }

    @Test
    void aWorldIsZippedAndRestoredUnderTheZipsNameNeverOverAnExistingFolderOrOutsideIt() throws IOException {
        File world = new File(FOLDER, "world");
        new File(world, "region").mkdirs();
        Files.write(new File(world, "region/r.0.0.mca").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(world, "level.dat").toPath(), new byte[] {4});
        File zip = new File(FOLDER, "backup.zip");
        // the world's contents, its region folder first
        assertTrue(Zip.zip(zip, Arrays.asList(new File(world, "region"), new File(world, "level.dat"))));

        // Unzipping creates a folder next to the zip, named after it without .zip, here backup.
        assertTrue(Zip.unzip(zip));
        assertEquals(3, new File(FOLDER, "backup/region/r.0.0.mca").length());
        assertEquals(1, new File(FOLDER, "backup/level.dat").length());
        // A second unzip fails because backup already exists.
        assertFalse(Zip.unzip(zip));
        // a world zipped with a file before any folder
        File fileFirst = new File(FOLDER, "filefirst.zip");
        // The same contents with the file first unzip just as well.
        assertTrue(Zip.zip(fileFirst, Arrays.asList(new File(world, "level.dat"), new File(world, "region"))));
        assertTrue(Zip.unzip(fileFirst));
        assertEquals(3, new File(FOLDER, "filefirst/region/r.0.0.mca").length());

        File evil = new File(FOLDER, "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
            // An entry path starting with ../ would land outside the target folder.
            out.putNextEntry(new ZipEntry("../outside.txt"));
        }
        // Such a zip is refused, and nothing is written in the parent folder.
        assertFalse(Zip.unzip(evil));
        assertFalse(new File(FOLDER.getParentFile(), "outside.txt").exists());

        // deleteFolder removes backup together with its contents.
        assertTrue(GlobalSettings.deleteFolder(new File(FOLDER, "backup")));
        assertFalse(new File(FOLDER, "backup").exists());
    }

    @Test
    void geoIpGivesTheCountryAndFlagOfAnAddressAndFallsBackWithoutItsFile() {
        GeoIP geoIP = new GeoIP();
        // With the data file, the address gives a country name, the US flag image and an icon 24
        // pixels wide.
        assertEquals("United States", geoIP.getCountry("8.8.8.8"));
        assertTrue(geoIP.getFlagUrl("8.8.8.8").toString().endsWith("/flags/US.png"));
        assertEquals(24, geoIP.getFlag("8.8.8.8").getIconWidth());

        File geoIpFile = new File(DATA, "GeoIP.dat");
        File moved = new File(DATA, "GeoIP.moved");
        // The data file is renamed away so that the next GeoIP finds none, and finally renames it
        // back for the other tests.
        assertTrue(geoIpFile.renameTo(moved));
        try {
            GeoIP withoutFile = new GeoIP();
            // Without the file, the country is empty and the flag is the -- fallback.
            assertEquals("", withoutFile.getCountry("8.8.8.8"));
            assertTrue(withoutFile.getFlagUrl("8.8.8.8").toString().endsWith("/flags/--.png"));
        } finally {
            moved.renameTo(geoIpFile);
        }
    }

    @Test
    void usercacheEntriesCountUntilTheyExpire() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        // One day is 86,400,000 milliseconds, and the L keeps the product a long.
        long day = 24 * 60 * 60 * 1000L;
        // An entry that expires two days from now loads, and one that expired two days ago gives
        // null, for both player classes.
        assertNotNull(GroupPlayer.loadUsercachePlayer(usercache(format.format(new Date(System.currentTimeMillis() + 2 * day)))));
        assertNull(GroupPlayer.loadUsercachePlayer(usercache(format.format(new Date(System.currentTimeMillis() - 2 * day)))));
        assertNotNull(PermissionPlayer.loadUsercachePlayer(usercache(format.format(new Date(System.currentTimeMillis() + 2 * day)))));
        assertNull(PermissionPlayer.loadUsercachePlayer(usercache(format.format(new Date(System.currentTimeMillis() - 2 * day)))));
        // players who joined the server are known to the teams from usercache.json
        SERVER.command("join Carl");
        assertNotNull(new TeamGroupManager().getGroupPlayers().get(SERVER.player("Carl").getUniqueId().toString()));
    }

    @SuppressWarnings("unchecked")
    static JSONObject usercache(String expiresOn) {
        JSONObject entry = new JSONObject();
        entry.put("name", "Eve");
        entry.put("uuid", "e-v-e");
        entry.put("expiresOn", expiresOn);
        return entry;
    }

    @Test
    void teamsAndPermissionsSurviveTheirJsonRoundTrip() {
        TeamGroup team = new TeamGroup();
        team.setDisplayName("Greens");
        team.setX(10);
        // Only X and Y are set, so Z is still null after loading.
        team.setY(64);
        GroupPlayer player = new GroupPlayer();
        player.setUUID("u-1");
        player.setName("Gina");
        team.addGroupPlayer(player);
        // The player map holds a reloaded copy of the player, and the loaded team links to that
        // copy.
        TreeMap<String, GroupPlayer> players = new TreeMap<String, GroupPlayer>(Collections.singletonMap("u-1",
                GroupPlayer.loadGroupPlayer(player.saveGroupPlayer())));
        TeamGroup loaded = TeamGroup.loadTeamGroup(team.saveTeamGroup(), players);
        // Saving the loaded team gives the same JSON as the original team.
        assertEquals(team.saveTeamGroup().toJSONString(), loaded.saveTeamGroup().toJSONString());
        assertEquals(Integer.valueOf(64), loaded.getY());
        assertNull(loaded.getZ());
        // Loading the team sets it on the player found under u-1 in the map.
        assertEquals(loaded, players.get("u-1").getTeamGroup());

        PermissionGroup group = new PermissionGroup();
        group.setName("Mods");
        group.addPermission(new Permission("a.b"));
        // A group with one permission survives save and load with an empty player map.
        assertEquals(group.savePermissionGroup().toJSONString(),
                PermissionGroup.loadPermissionGroup(group.savePermissionGroup(), new TreeMap<String, PermissionPlayer>())
                        .savePermissionGroup().toJSONString());
        PermissionPersistence.savePermissions(Arrays.asList(new Permission("custom.chat"), new Permission("custom.fly")));
        // The saved list keeps its order, so custom.fly is at index 1.
        assertEquals("custom.fly", PermissionPersistence.loadPermissions().get(1).getName());
        // Writes custom.chat back alone, the permission the other tests expect in
        // permissions.json.
        PermissionPersistence.savePermissions(Arrays.asList(new Permission("custom.chat")));
    }
}
