/* Stand-in Minecraft server (stubs/, not the real server): a player, with the state that the console commands give him. */
package com.valridex.minecraft.standin;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public class StandInPlayer implements Player {
    static final double MAX_HEALTH = 20;

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final List<PermissionAttachment> attachments = new ArrayList<PermissionAttachment>();
    boolean online;
    boolean op;
    long lastPlayed;
    int level;
    InetSocketAddress address;
    private GameMode gameMode;
    private double health = MAX_HEALTH;
    Player killer;
    private String displayName;
    private String playerListName;
    private String customName;
    private boolean customNameVisible;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        // an offline-mode server derives the UUID from the name, so the same name keeps its UUID
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.gameMode = server.getDefaultGameMode();
        this.displayName = name;
        this.playerListName = name;
    }

    public boolean isOnline() {
        return online;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public int getLevel() {
        return level;
    }

    public boolean isOp() {
        return op;
    }

    /**
     * No check here, whereas Bukkit throws IllegalArgumentException when the plug-in is disabled.
     */
    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(plugin);
        attachments.add(attachment);
        return attachment;
    }

    /** The permissions set on the player, the latest attachment winning. */
    public Map<String, Boolean> getPermissions() {
        Map<String, Boolean> permissions = new TreeMap<String, Boolean>();
        for (PermissionAttachment attachment : attachments) {
            permissions.putAll(attachment.getPermissions());
        }
        return permissions;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name == null ? this.name : name;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String name) {
        playerListName = name == null ? this.name : name;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public void setCustomNameVisible(boolean flag) {
        customNameVisible = flag;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public double getHealth() {
        return health;
    }

    /**
     * Any value is accepted, whereas Bukkit throws IllegalArgumentException for health below 0 or
     * above the maximum.
     */
    public void setHealth(double health) {
        this.health = health;
        server.scoreboard.updateHealth(this);
    }

    /**
     * Fixed at 20 here, while in Bukkit a player's maximum health can be changed.
     */
    public double getMaxHealth() {
        return MAX_HEALTH;
    }

    public Player getKiller() {
        return killer;
    }

    /**
     * Printed to standard output, where Bukkit sends the message to the player's client.
     */
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    @Override
    public String toString() {
        return name + " " + uuid + (online ? " online from " + address.getHostString() : " offline") + (op ? " op" : "")
                + " level " + level + " " + gameMode + " health " + health + "\n  display name: " + displayName
                + "\n  list name: " + playerListName + "\n  custom name: " + customName
                + (customNameVisible ? " (visible)" : "") + "\n  permissions: " + getPermissions() + " from "
                + attachments.size() + " attachment(s)";
    }
}
