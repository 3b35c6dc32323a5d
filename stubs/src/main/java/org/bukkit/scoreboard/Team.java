/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit.scoreboard;

import java.util.Set;

public interface Team {
    String getName();

    String getDisplayName();

    void setDisplayName(String displayName);

    String getPrefix();

    void setPrefix(String prefix);

    void addEntry(String entry);

    boolean removeEntry(String entry);

    boolean hasEntry(String entry);

    Set<String> getEntries();

    void unregister();
}
