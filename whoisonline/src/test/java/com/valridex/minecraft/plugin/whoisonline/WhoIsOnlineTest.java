/*
 * Starts one StandInServer in a temporary folder, loads and enables the plug-in from the built
 * plugin.yml, and moves players through console commands before any test runs. Each test then asks
 * the plug-in's HTTP server on localhost:8123 for pages or reads files from its data folder. All
 * tests share that server and the static Configuration, so a test that depends on a setting sets
 * it first rather than relying on a fresh state.
 */
package com.valridex.minecraft.plugin.whoisonline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valridex.minecraft.standin.StandInServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in as the stand-in server loads and enables it, asked over HTTP. */
class WhoIsOnlineTest {
    /**
     * Being static, this is one temporary directory for the whole class, created before start()
     * runs.
     */
    @TempDir
    static File serverFolder;
    static File dataFolder;
    /**
     * Shared by every test; disablingFreesThePortForTheNextEnable stops it and enables the
     * plug-ins again, so later tests still find a running server.
     */
    static StandInServer server;

    @BeforeAll
    static void start() throws IOException {
        server = new StandInServer(serverFolder);
        // A relative path, so the build must already have copied plugin.yml into target/classes.
        try (InputStream in = new FileInputStream("target/classes/plugin.yml")) {
            server.loadPlugin(new PluginDescriptionFile(in), WhoIsOnlineTest.class.getClassLoader());
        }
        server.enablePlugins();
        server.command("join Carl");
        server.command("quit Carl");
        server.command("join bob 127.0.0.1");
        server.command("level bob 30");
        server.command("join Alice 8.8.8.8");
        server.command("level Alice 5");
        dataFolder = new File(serverFolder, "plugins/WhoIsOnline");
    }

    /**
     * The port matches the default web_server_port of 8123; no request is sent until a response or
     * its code is asked for.
     */
    static HttpURLConnection get(String path) throws IOException {
        return (HttpURLConnection) new URL("http://localhost:8123" + path).openConnection();
    }

    static String page(String path) throws IOException {
        // The delimiter \A matches only at the start of input, so next() returns the whole body as
        // one token; an empty body would throw.
        try (Scanner scanner = new Scanner(get(path).getInputStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    void enableInstallsGeoIpAndWritesTheDefaultConfiguration() throws IOException {
        // A size over 1,000,000 bytes shows the bundled database was copied in full, not just
        // created.
        assertTrue(new File(dataFolder, "GeoIP.dat").length() > 1000000);
        String config = new String(Files.readAllBytes(new File(dataFolder, "config.yml").toPath()), StandardCharsets.UTF_8);
        assertTrue(config.startsWith("# Vex's Who is Online\n"));
        assertTrue(config.contains("web_server_port: '8123'"));
        assertTrue(config.contains("show_last: false"));
        assertEquals(200, get("/").getResponseCode());
    }

    /**
     * The settings are changed between two requests, so the second page proves the handler reads
     * the configuration on each request.
     */
    @Test
    void thePageListsOnlinePlayersByNameAndRereadsTheConfiguration() throws IOException {
        Configuration.setConfiguration("experience_mode", false);
        Configuration.setConfiguration("show_last", false);
        Configuration.setConfiguration("show_level", true);
        String page = page("/");
        assertTrue(page.contains("<title>Unknown Server</title>"));
        assertTrue(page.contains("2 players are online"));
        // With experience_mode off, players sort by name: Alice before bob.
        assertTrue(page.indexOf("Alice&nbsp;[5]") < page.indexOf("bob&nbsp;[30]"));
        assertTrue(page.contains("<img src=\"http://cravatar.eu/head/Alice/16\""));
        assertTrue(page.contains("<img src=\"countryflags/Alice\""));
        assertTrue(page.contains("<a href=\"http://cravatar.eu\""));
        assertTrue(!page.contains("Carl"));

        Configuration.setConfiguration("experience_mode", true);
        Configuration.setConfiguration("show_last", true);
        page = page("/");
        // With experience_mode on, bob at level 30 comes before Alice at level 5, and show_last
        // adds Carl after the online players.
        assertTrue(page.indexOf("bob&nbsp;[30]") < page.indexOf("Alice&nbsp;[5]"));
        assertTrue(page.indexOf("Alice&nbsp;[5]") < page.indexOf("Carl&nbsp;(a few seconds ago)"));
    }

    @Test
    void aCountryFlagIsThePngOfThePlayersCountry() throws IOException {
        HttpURLConnection connection = get("/countryflags/Alice");
        assertEquals("image/png", connection.getContentType());
        BufferedImage flag = ImageIO.read(connection.getInputStream());
        // 22 by 18 is the crop that GeoIP.getFlagByFileName takes from the flag icon.
        assertEquals(22, flag.getWidth());
        assertEquals(18, flag.getHeight());
    }

    @Test
    void pagesAndScriptsOfWwwGetTheirPlaceholdersReplaced() throws IOException {
        Configuration.setConfiguration("experience_mode", false);
        Configuration.setConfiguration("show_last", false);
        Configuration.setConfiguration("show_position", true);
        Configuration.setConfiguration("show_level", false);
        File www = new File(dataFolder, "www");
        www.mkdirs();
        String template = "<body>%serverName%: [%playerList%] %noOfPlayers%/%noOfOnlineplayers% %weather% %difficulty% %gamemode%";
        Files.write(new File(www, "page.html").toPath(), template.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(www, "x.js").toPath(), "var players = [%playerList%];".getBytes(StandardCharsets.UTF_8));

        // With show_position on and show_level off, each entry is numbered as in 1) Alice, and a
        // credit div is inserted right after the body tag.
        assertEquals("<body><div title=\"presented by <Vex's Who is Online> plugin\"/>Unknown Server: "
                + "[\"1) Alice\",\"2) bob\"] 2/2 CLEAR NORMAL SURVIVAL", page("/page.html"));
        assertEquals("var players = [\"1) Alice\",\"2) bob\"];", page("/x.js"));
        assertEquals("text/javascript", get("/x.js").getContentType());
    }

    @Test
    void otherFilesAreStreamedMissingOnesAre404AndPathsOutsideWwwAre403() throws IOException {
        File www = new File(dataFolder, "www");
        www.mkdirs();
        Files.write(new File(www, "style.css").toPath(), "body {}".getBytes(StandardCharsets.UTF_8));
        assertEquals("body {}", page("/style.css"));
        assertEquals(404, get("/missing.css").getResponseCode());
        // %2e%2e decodes to .., so this path would leave www and reach config.yml.
        assertEquals(403, get("/%2e%2e/config.yml").getResponseCode());
    }

    @Test
    void disablingFreesThePortForTheNextEnable() throws IOException {
        server.stop();
        // Binding 8123 succeeds only if onDisable released the port; the socket is closed again so
        // the next enable can bind it.
        new ServerSocket(8123).close();
        server.enablePlugins();
        assertEquals(200, get("/").getResponseCode());
    }

    @Test
    void lastSeenTimesNameTheirRange() {
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        // now is read before each call, so the real gap is slightly larger; the 1000 ms offsets
        // keep each case inside its range, for example 24 hours minus one second still gives 23
        // hours.
        assertEquals("a few seconds ago", TimeSpan.getLastSeenTime(new Date(now - 30 * 1000L)));
        assertEquals("a few seconds ago", TimeSpan.getLastSeenTime(null));
        assertEquals("1 minute ago", TimeSpan.getLastSeenTime(new Date(now - 90 * 1000L)));
        assertEquals("59 minutes ago", TimeSpan.getLastSeenTime(new Date(now - 59 * minute - 1000)));
        assertEquals("1 hour ago", TimeSpan.getLastSeenTime(new Date(now - hour - 1000)));
        assertEquals("23 hours ago", TimeSpan.getLastSeenTime(new Date(now - 24 * hour + 1000)));
        assertEquals("1 day ago", TimeSpan.getLastSeenTime(new Date(now - 36 * hour)));
        assertEquals("6 days ago", TimeSpan.getLastSeenTime(new Date(now - 7 * 24 * hour + 1000)));
        Date old = new Date(now - 8 * 24 * hour);
        // Dates eight days back fall past the day range and are printed as MMM dd, yyyy in the
        // default locale.
        assertEquals(new java.text.SimpleDateFormat("MMM dd, yyyy").format(old), TimeSpan.getLastSeenTime(old));
    }
}
