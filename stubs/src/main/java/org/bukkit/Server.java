/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
    String getServerName();

    Logger getLogger();

    Collection<? extends Player> getOnlinePlayers();

    OfflinePlayer[] getOfflinePlayers();

    List<World> getWorlds();

    World getWorld(String name);

    GameMode getDefaultGameMode();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ScoreboardManager getScoreboardManager();
}
