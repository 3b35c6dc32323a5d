/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public interface Player extends OfflinePlayer, CommandSender {
    InetSocketAddress getAddress();

    int getLevel();

    boolean isOp();

    PermissionAttachment addAttachment(Plugin plugin);

    String getDisplayName();

    void setDisplayName(String name);

    String getPlayerListName();

    void setPlayerListName(String name);

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    void setHealth(double health);

    double getMaxHealth();

    Player getKiller();
}
