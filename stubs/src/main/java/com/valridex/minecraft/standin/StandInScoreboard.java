/* Stand-in Minecraft server (stubs/, not the real server): the main scoreboard with its objectives, scores and teams. */
package com.valridex.minecraft.standin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

class StandInScoreboard implements ScoreboardManager, Scoreboard {
    private final Map<String, StandInObjective> objectives = new LinkedHashMap<String, StandInObjective>();
    private final Map<String, StandInTeam> teams = new LinkedHashMap<String, StandInTeam>();

    public Scoreboard getMainScoreboard() {
        return this;
    }

    public Objective registerNewObjective(String name, String criteria) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        StandInObjective objective = new StandInObjective(name, criteria);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Set<Objective> getObjectives() {
        return new LinkedHashSet<Objective>(objectives.values());
    }

    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<String>();
        for (StandInObjective objective : objectives.values()) {
            entries.addAll(objective.scores.keySet());
        }
        return entries;
    }

    public void resetScores(String entry) {
        for (StandInObjective objective : objectives.values()) {
            objective.scores.remove(entry);
        }
    }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        StandInTeam team = new StandInTeam(name);
        teams.put(name, team);
        return team;
    }

    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Set<Team> getTeams() {
        return new LinkedHashSet<Team>(teams.values());
    }

    /** A "health" objective shows the player's health, rounded up. */
    void updateHealth(StandInPlayer player) {
        for (StandInObjective objective : objectives.values()) {
            // Only setHealth feeds this score here, whereas in Bukkit the server keeps health
            // objectives up to date by itself.
            if (objective.getCriteria().equals("health")) {
                objective.scores.put(player.getName(), (int) Math.ceil(player.getHealth()));
            }
        }
    }

    /** A "playerKillCount" objective counts the player's kills. */
    void countKill(Player killer) {
        for (StandInObjective objective : objectives.values()) {
            if (objective.getCriteria().equals("playerKillCount")) {
                Score score = objective.getScore(killer.getName());
                score.setScore(score.getScore() + 1);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (StandInObjective objective : objectives.values()) {
            sb.append("objective ").append(objective.getName()).append(" (").append(objective.getCriteria())
                    .append(") \"").append(objective.getDisplayName()).append("\" ").append(objective.getDisplaySlot())
                    .append(": ").append(objective.scores).append('\n');
        }
        for (StandInTeam team : teams.values()) {
            sb.append("team ").append(team.getName()).append(" \"").append(team.getPrefix())
                    .append(team.getDisplayName()).append("\": ").append(team.entries).append('\n');
        }
        return sb.toString();
    }

    private class StandInObjective implements Objective {
        private final String name;
        private final String criteria;
        private String displayName;
        private DisplaySlot slot;
        private final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

        StandInObjective(String name, String criteria) {
            this.name = name;
            this.criteria = criteria;
            this.displayName = name;
        }

        public String getName() {
            return name;
        }

        public String getCriteria() {
            return criteria;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public DisplaySlot getDisplaySlot() {
            return slot;
        }

        public void setDisplaySlot(DisplaySlot slot) {
            // one objective a slot
            for (StandInObjective other : objectives.values()) {
                if (other.slot == slot) {
                    other.slot = null;
                }
            }
            this.slot = slot;
        }

        public Score getScore(final String entry) {
            return new Score() {
                public String getEntry() {
                    return entry;
                }

                public int getScore() {
                    Integer score = scores.get(entry);
                    return score == null ? 0 : score;
                }

                public void setScore(int score) {
                    scores.put(entry, score);
                }
            };
        }

        /**
         * The objective keeps working after this, whereas Bukkit's throws IllegalStateException on
         * use once it is unregistered.
         */
        public void unregister() {
            objectives.remove(name);
        }
    }

    private class StandInTeam implements Team {
        private final String name;
        private String displayName;
        private String prefix = "";
        private final Set<String> entries = new LinkedHashSet<String>();

        StandInTeam(String name) {
            this.name = name;
            this.displayName = name;
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void addEntry(String entry) {
            // an entry belongs to one team at a time
            for (StandInTeam team : teams.values()) {
                team.entries.remove(entry);
            }
            entries.add(entry);
        }

        public boolean removeEntry(String entry) {
            return entries.remove(entry);
        }

        public boolean hasEntry(String entry) {
            return entries.contains(entry);
        }

        public Set<String> getEntries() {
            return new LinkedHashSet<String>(entries);
        }

        /**
         * The team likewise keeps working here, unlike Bukkit's, which throws
         * IllegalStateException once it is unregistered.
         */
        public void unregister() {
            teams.remove(name);
        }
    }
}
