/*
 * Stand-in Minecraft server (stubs/, not the real server): it loads the plug-in jars of plugins/,
 * enables them and turns console lines into players, events and commands, printing what happens.
 * A Minecraft server is not rebuilt here: there is no world, no network and no game logic beyond
 * what the plug-ins call.
 */
package com.valridex.minecraft.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.ScoreboardManager;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File folder;
    private final Properties properties = new Properties();
    private final Logger logger = Logger.getLogger("StandInServer");
    private final JavaPluginLoader loader = new JavaPluginLoader();
    private final List<Plugin> plugins = new ArrayList<Plugin>();
    private final Set<Permission> permissions = new LinkedHashSet<Permission>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<Listener, Plugin>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
    private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();
    private final List<World> worlds = new ArrayList<World>();
    final StandInScoreboard scoreboard = new StandInScoreboard();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println(message);
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    /**
     * A server in the given folder: server.properties is read from it and plug-ins get their data
     * folders in its plugins/ folder.
     */
    public StandInServer(File folder) {
        this.folder = folder.getAbsoluteFile();
        new File(folder, "plugins").mkdirs();
        try (InputStream in = new FileInputStream(new File(folder, "server.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            // no server.properties: the defaults below
        }
        logger.setUseParentHandlers(false);
        final SimpleFormatter formatter = new SimpleFormatter();
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + formatter.formatMessage(record));
            }

            public void flush() {
            }

            public void close() {
            }
        });
        worlds.add(new StandInWorld("world", Difficulty.valueOf(property("difficulty", Difficulty.values(), "NORMAL"))));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."));
        server.loadPlugins();
        server.enablePlugins();
        System.out.println("Done. Commands: join NAME [IP], quit NAME, op NAME, level NAME N, gamemode NAME MODE,"
                + " kill VICTIM [KILLER], weather clear|storm|thunder, player NAME, scoreboard, a plug-in's command, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.command(line);
        }
        server.stop();
        System.exit(0);
    }

    /** A value of server.properties that is a name or a number of the given values. */
    private String property(String key, Enum<?>[] values, String def) {
        String value = properties.getProperty(key, def).trim().toUpperCase();
        return value.matches("\\d") ? values[Integer.parseInt(value)].name() : value;
    }

    /** Loads each plug-in jar of plugins/ with its own class loader. */
    public void loadPlugins() throws IOException {
        File[] jars = new File(folder, "plugins").listFiles();
        if (jars == null) {
            return;
        }
        Arrays.sort(jars);
        // Jars load in file-name order, with none of the depend and softdepend ordering that
        // Bukkit's plug-in manager applies.
        for (File jar : jars) {
            if (jar.getName().endsWith(".jar")) {
                URLClassLoader classLoader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
                URL pluginYml = classLoader.findResource("plugin.yml");
                if (pluginYml == null) {
                    logger.severe("No plugin.yml in " + jar.getName());
                    continue;
                }
                try (InputStream in = pluginYml.openStream()) {
                    loadPlugin(new PluginDescriptionFile(in), classLoader);
                } catch (RuntimeException e) {
                    logger.severe("Invalid plugin.yml in " + jar.getName() + ": " + e);
                }
            }
        }
    }

    /** Creates the plug-in's main class, with its data folder plugins/NAME/. */
    public Plugin loadPlugin(PluginDescriptionFile description, ClassLoader classLoader) {
        try {
            Plugin plugin = loader.loadPlugin(description, classLoader, new File(folder, "plugins/" + description.getName()));
            plugins.add(plugin);
            permissions.addAll(description.getPermissions());
            logger.info("Loaded " + description.getFullName());
            return plugin;
        } catch (ReflectiveOperationException | RuntimeException e) {
            logger.severe("Can not load " + description.getFullName() + ": " + e);
            return null;
        }
    }

    public void enablePlugins() {
        for (Plugin plugin : plugins) {
            logger.info("Enabling " + plugin.getDescription().getFullName());
            try {
                loader.enablePlugin(plugin);
            } catch (RuntimeException e) {
                logger.severe("Error enabling " + plugin.getName() + ": " + e);
            }
        }
        runTasks();
    }

    /**
     * Disables in load order, whereas Bukkit disables plug-ins in reverse order.
     */
    public void stop() {
        for (Plugin plugin : plugins) {
            loader.disablePlugin(plugin);
        }
    }

    /** Carries out one console line, then the tasks that it scheduled. */
    public void command(String line) {
        String[] words = line.trim().split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        try {
            if (!consoleCommand(words[0], args) && !pluginCommand(words[0], args)) {
                System.out.println("Unknown command: " + words[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("Usage or error: " + e);
        }
        runTasks();
    }

    private boolean consoleCommand(String name, String[] args) {
        if (name.equals("join")) {
            StandInPlayer player = player(args[0]);
            player.online = true;
            player.address = address(args.length > 1 ? args[1] : "127.0.0.1");
            writeUsercache(player);
            System.out.println(player.getName() + " joined the game");
            callEvent(new PlayerJoinEvent(player));
        } else if (name.equals("quit")) {
            StandInPlayer player = player(args[0]);
            player.online = false;
            player.lastPlayed = System.currentTimeMillis();
            System.out.println(player.getName() + " left the game");
            callEvent(new PlayerQuitEvent(player));
        } else if (name.equals("op")) {
            player(args[0]).op = true;
        } else if (name.equals("level")) {
            player(args[0]).level = Integer.parseInt(args[1]);
        } else if (name.equals("gamemode")) {
            player(args[0]).setGameMode(GameMode.valueOf(args[1].toUpperCase()));
        } else if (name.equals("kill")) {
            StandInPlayer victim = player(args[0]);
            victim.killer = args.length > 1 ? player(args[1]) : null;
            victim.setHealth(0);
            if (victim.killer != null) {
                scoreboard.countKill(victim.killer);
            }
            System.out.println(victim.getName() + " died" + (victim.killer != null ? ", killed by " + args[1] : ""));
            callEvent(new PlayerDeathEvent(victim));
        } else if (name.equals("weather")) {
            StandInWorld world = (StandInWorld) worlds.get(0);
            world.storm = !args[0].equals("clear");
            world.thundering = args[0].equals("thunder");
        } else if (name.equals("player")) {
            System.out.println(player(args[0]));
        } else if (name.equals("scoreboard")) {
            System.out.print(scoreboard);
        } else {
            return false;
        }
        return true;
    }

    /** Hands a line that names a plug-in's command to that plug-in, showing the usage when it returns false. */
    private boolean pluginCommand(final String name, String[] args) {
        for (final Plugin plugin : plugins) {
            // Matched by command name only, whereas Bukkit also accepts the aliases from
            // plugin.yml and checks the command's permission before calling onCommand.
            Map<String, Object> details = plugin.getDescription().getCommands().get(name);
            if (details != null && plugin.isEnabled()) {
                Command command = new Command(name, (String) details.get("description"), (String) details.get("usage"),
                        new ArrayList<String>()) {
                    public boolean execute(CommandSender sender, String label, String[] commandArgs) {
                        return ((JavaPlugin) plugin).onCommand(sender, this, label, commandArgs);
                    }
                };
                if (!command.execute(console, name, args) && command.getUsage() != null) {
                    console.sendMessage(command.getUsage().replace("<command>", name));
                }
                return true;
            }
        }
        return false;
    }

    /** The address with its text as host name: this network-less stand-in does no reverse look-up. */
    private static InetSocketAddress address(String ip) {
        try {
            return new InetSocketAddress(InetAddress.getByAddress(ip, InetAddress.getByName(ip).getAddress()), 25565);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("not an IP address: " + ip);
        }
    }

    /** The player of that name, made on first use; the same name keeps its UUID. */
    public StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            player = new StandInPlayer(this, name);
            players.put(name, player);
        }
        return player;
    }

    /** Like a server, remembers the player's name and UUID for a month in usercache.json. */
    @SuppressWarnings("unchecked")
    private void writeUsercache(StandInPlayer player) {
        JSONArray usercache = new JSONArray();
        for (StandInPlayer known : players.values()) {
            if (known.address != null) {
                JSONObject entry = new JSONObject();
                entry.put("name", known.getName());
                entry.put("uuid", known.getUniqueId().toString());
                entry.put("expiresOn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z")
                        .format(new Date(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000)));
                usercache.add(entry);
            }
        }
        try (FileWriter writer = new FileWriter(new File(folder, "usercache.json"))) {
            writer.write(usercache.toJSONString());
        } catch (IOException e) {
            logger.severe("Can not write usercache.json");
        }
    }

    /** Runs the tasks that the plug-ins scheduled, as the server's next tick does. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * Queued until the next runTasks, which here follows each console line and enablePlugins
     * rather than a timed tick.
     */
    public BukkitTask runTask(final Plugin plugin, Runnable task) {
        tasks.add(task);
        return new BukkitTask() {
            public Plugin getOwner() {
                return plugin;
            }
        };
    }

    public void callEvent(Event event) {
        // Listeners get the event in registration order, whereas Bukkit orders handlers by
        // EventPriority and skips cancelled events for ignoreCancelled handlers.
        for (Map.Entry<Listener, Plugin> entry : new ArrayList<Map.Entry<Listener, Plugin>>(listeners.entrySet())) {
            // getMethods finds public methods only, while Bukkit also registers non-public
            // @EventHandler methods.
            for (Method method : entry.getKey().getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(entry.getKey(), event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                        logger.severe("Could not pass " + event.getClass().getSimpleName() + " to "
                                + entry.getValue().getName() + ": " + cause);
                        cause.printStackTrace(System.out);
                    }
                }
            }
        }
    }

    /**
     * No check that the plug-in is enabled, whereas Bukkit throws IllegalPluginAccessException for
     * a plug-in that is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    /**
     * The live set is returned, whereas Bukkit's plug-in manager returns a copy.
     */
    public Set<Permission> getPermissions() {
        return permissions;
    }

    public String getServerName() {
        return properties.getProperty("server-name", "Unknown Server");
    }

    public Logger getLogger() {
        return logger;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<Player>();
        for (StandInPlayer player : players.values()) {
            if (player.online) {
                online.add(player);
            }
        }
        return online;
    }

    /**
     * Only players named on the console or through player() appear here, not the players Bukkit
     * knows from files on disk.
     */
    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    /**
     * The live list is returned, whereas Bukkit's server returns a new list.
     */
    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    public GameMode getDefaultGameMode() {
        return GameMode.valueOf(property("gamemode", GameMode.values(), "SURVIVAL"));
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboard;
    }
}
