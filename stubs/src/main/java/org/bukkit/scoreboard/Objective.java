/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit.scoreboard;

public interface Objective {
    String getName();

    String getCriteria();

    String getDisplayName();

    void setDisplayName(String displayName);

    DisplaySlot getDisplaySlot();

    void setDisplaySlot(DisplaySlot slot);

    Score getScore(String entry);

    void unregister();
}
