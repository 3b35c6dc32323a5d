/* Stand-in for the Bukkit API (stubs/, not the real server): only the members that the plug-ins call. */
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria);

    Objective getObjective(String name);

    Set<Objective> getObjectives();

    Set<String> getEntries();

    void resetScores(String entry);

    Team registerNewTeam(String name);

    Team getTeam(String name);

    Set<Team> getTeams();
}
