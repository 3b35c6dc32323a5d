/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit;

public interface World {
    String getName();

    boolean hasStorm();

    boolean isThundering();

    Difficulty getDifficulty();
}
