/*
 * Stand-in for the plug-in project site (stubs/, not the real site): a small HTTP server whose
 * pages have the shape that the gui's ScreenGrabber reads, computed from the projects below: the
 * search listing with its categories, filter and pages, each project's page with its download
 * link, and the projects' files. Started on its own: java -cp stand-in-server.jar
 * com.valridex.minecraft.standin.StandInSite [PORT]
 */
package com.valridex.minecraft.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInSite implements HttpHandler {
    static final int PAGE_SIZE = 2;
    static final String PROJECTS_PATH = "/bukkit-plugins/";

    /** name, path, date, category, author, status, summary, version, file */
    static final String[][] PROJECTS = {
        {"Example Server GUI", "example-server-gui", "Mar 02, 2015", "Admin Tools", "janedoe", "Release",
            "A server admin GUI: permissions, teams, mini-games and world backups", "1.1.0", "ExampleServerGUI.jar"},
        {"Who Is Online", "who-is-online", "Feb 11, 2015", "Informational", "janedoe", "Release",
            "A web page of who is online", "1.0.0", "WhoIsOnline.jar"},
        {"Chat Colors", "chat-colors", "Jan 05, 2015", "Chat Related", "redstoner", "Beta",
            "Colored chat for every player", "0.9", "ChatColors.jar"},
        {"Chat Filter", "chat-filter", "Dec 20, 2014", "Chat Related", "mod_one", "Release",
            "Keeps the chat clean", "2.3", "ChatFilter.jar"},
        {"Backup Now", "backup-now", "Nov 30, 2014", "Admin Tools", "builder", "Alpha",
            "World backups at the push of a button", "0.2", "BackupNow.zip"},
        {"Kit Shop", "kit-shop", "Nov 02, 2014", "Economy", "trader", "Release",
            "Sells kits for coins", "1.4", "KitShop.jar"},
        {"Coin Bank", "coin-bank", "Oct 14, 2014", "Economy", "trader", "Beta",
            "A bank for the coins of every player", "0.7", "CoinBank.jar"},
        {"Warp Signs", "warp-signs", "Sep 09, 2014", "Teleportation", "builder", "Release",
            "Signs that warp players", "3.1", "WarpSigns.jar"},
        {"Home Sweet Home", "home-sweet-home", "Aug 21, 2014", "Teleportation", "homer", "Release",
            "Sets and visits homes", "2.0", "HomeSweetHome.jar"},
        {"Ban Hammer", "ban-hammer", "Jul 17, 2014", "Admin Tools", "mod_one", "Release",
            "Bans with a hammer", "1.9", "BanHammer.jar"},
        {"Mob Arena Lite", "mob-arena-lite", "Jun 03, 2014", "Mechanics", "fighter", "Beta",
            "Waves of mobs in an arena", "0.5", "MobArenaLite.jar"},
        {"Server Stats", "server-stats", "May 12, 2014", "Informational", "counter", "Release",
            "Statistics of the server for the admin", "1.2", "ServerStats.jar"},
    };

    private final HttpServer server;

    public StandInSite(int port) throws IOException {
        // Binds to localhost only, so unlike a public project site it answers requests from this
        // machine alone; port 0 would let the system pick a free port, which getPort then reports.
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInSite site = new StandInSite(args.length > 0 ? Integer.parseInt(args[0]) : 8124);
        System.out.println("Stand-in plug-in site on http://localhost:" + site.getPort()
                + " (start the server with -Dbukkitdev.url=http://localhost:" + site.getPort() + ")");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = null;
        String type = "text/html; charset=UTF-8";
        if (path.equals(PROJECTS_PATH)) {
            body = listing(query(exchange.getRequestURI().getRawQuery()));
        } else if (path.startsWith(PROJECTS_PATH)) {
            String[] project = find(1, path.substring(PROJECTS_PATH.length()).replace("/", ""));
            body = project == null ? null : page(project, host);
        } else if (path.startsWith("/files/")) {
            String[] project = find(8, path.substring("/files/".length()));
            body = project == null ? null : file(project);
            type = "application/octet-stream";
        }
        int status = body == null ? 404 : 200;
        if (body == null) {
            body = "404 (Not Found)\n".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String[] find(int column, String value) {
        for (String[] project : PROJECTS) {
            if (project[column].equals(value)) {
                return project;
            }
        }
        return null;
    }

    private static String categoryValue(String category) {
        return category.toLowerCase().replace(' ', '-');
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return query;
    }

    /** The search page: the category filter, the projects that match, two rows each, a page of them. */
    private static byte[] listing(Map<String, String> query) throws UnsupportedEncodingException {
        String category = query.containsKey("category") ? query.get("category") : "";
        String search = query.containsKey("search") ? query.get("search").toLowerCase() : "";
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;

        StringBuilder html = new StringBuilder("<html><head><title>Bukkit plug-ins</title></head><body>\n");
        html.append("<select id=\"search_filter_category\" name=\"category\">\n");
        html.append("<option value=\"\">\u2014 All categories \u2014</option>\n");
        TreeSet<String> categories = new TreeSet<String>();
        for (String[] project : PROJECTS) {
            categories.add(project[3]);
        }
        for (String name : categories) {
            html.append("<option value=\"").append(categoryValue(name)).append("\">").append(name).append("</option>\n");
        }
        html.append("</select>\n<table class=\"listing\"><tbody>\n");

        List<String[]> found = new ArrayList<String[]>();
        for (String[] project : PROJECTS) {
            if ((category.isEmpty() || categoryValue(project[3]).equals(category))
                    && (project[0].toLowerCase().contains(search) || project[6].toLowerCase().contains(search))) {
                found.add(project);
            }
        }
        for (String[] project : found.subList(Math.min((page - 1) * PAGE_SIZE, found.size()),
                Math.min(page * PAGE_SIZE, found.size()))) {
            html.append("<tr><td class=\"col-project\"><a href=\"").append(PROJECTS_PATH).append(project[1])
                    .append("/\">").append(project[0]).append("</a></td><td class=\"col-date\">").append(project[2])
                    .append("</td><td class=\"col-category\">").append(project[3]).append("</td><td class=\"col-user\">")
                    .append(project[4]).append("</td><td class=\"col-status\">").append(project[5]).append("</td></tr>\n");
            html.append("<tr><td class=\"summary\" colspan=\"5\">").append(project[6]).append("</td></tr>\n");
        }
        html.append("</tbody></table>\n<ul class=\"listing-pagination\">\n");
        if (page * PAGE_SIZE < found.size()) {
            html.append("<li class=\"listing-pagination-pages-next\"><a href=\"?category=").append(category)
                    .append("&search=").append(URLEncoder.encode(search, "UTF-8")).append("&page=").append(page + 1)
                    .append("\">Next</a></li>\n");
        }
        html.append("</ul></body></html>\n");
        return html.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A project's page: its summary, its version and the link to its file. */
    private static byte[] page(String[] project, String host) {
        return ("<html><head><title>" + project[0] + "</title></head><body>\n<h1>" + project[0] + "</h1>\n<p>"
                + project[6] + "</p>\n<p>Actual Version of " + project[0].replace(" ", "") + ": " + project[7]
                + "</p>\n<a href=\"" + host + "/files/" + project[8] + "\">Download " + project[8] + "</a>\n</body></html>\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A project's file: a jar holding its plugin.yml, or a zip holding a readme. */
    private static byte[] file(String[] project) throws IOException {
        // The real site serves each project's uploaded file, but this one builds a small archive
        // on every request instead: a jar gets a generated plugin.yml and any other file a
        // README.txt, each holding only name, version and author.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        boolean jar = project[8].endsWith(".jar");
        try (ZipOutputStream zip = jar ? new JarOutputStream(bytes) : new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(jar ? "plugin.yml" : "README.txt"));
            zip.write(("name: " + project[0].replace(" ", "") + "\nversion: " + project[7] + "\nauthor: " + project[4]
                    + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
