/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    boolean isOnline();

    String getName();

    UUID getUniqueId();

    long getLastPlayed();
}
