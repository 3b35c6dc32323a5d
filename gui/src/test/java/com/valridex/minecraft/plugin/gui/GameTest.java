/*
 * Drives the two games through the game command and the server's console lines, and captures what
 * each line prints. Each test starts with three joined players and checks the shared main
 * scoreboard, game modes and health. One test builds CS and TvsT directly to follow getRunning
 * across start and stop.
 */
package com.valridex.minecraft.plugin.gui;

import static com.valridex.minecraft.plugin.gui.GuiServer.SERVER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valridex.minecraft.plugin.gui.mods.CS;
import com.valridex.minecraft.plugin.gui.mods.Mod;
import com.valridex.minecraft.plugin.gui.mods.TvsT;
import com.valridex.minecraft.plugin.gui.teamgroupmanager.TeamGroupManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The games, started and fed through the game command and the events of the stand-in server. */
class GameTest {
    final Scoreboard scoreboard = Bukkit.getServer().getScoreboardManager().getMainScoreboard();

    /** What the console line prints. */
    static String console(String line) {
        // Swaps System.out for a buffer while the line runs and restores it in finally, so a
        // command that throws doesn't leave the output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SERVER.command(line);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @BeforeEach
    void players() {
        console("join Alice 8.8.8.8");
        console("join Bob");
        console("join Nina");
    }

    int blueKills() {
        // The Blues entry's score on the officialTeamKC objective, which is the kill count per
        // team.
        return scoreboard.getObjective("officialTeamKC").getScore("Blues").getScore();
    }

    @Test
    void teamsVsTeamsCountsKillsPerTeamResetsAndStops() {
        assertTrue(console("game tvst").contains("[to Bob] Game Teams vs. Teams [Killer] was started. Good luck ..."));
        assertEquals(DisplaySlot.BELOW_NAME, scoreboard.getObjective("health").getDisplaySlot());
        assertEquals(DisplaySlot.PLAYER_LIST, scoreboard.getObjective("playerKC").getDisplaySlot());
        assertEquals(DisplaySlot.SIDEBAR, scoreboard.getObjective("officialTeamKC").getDisplaySlot());

        // The killer is named second: Bob, a Blues player, kills Alice, so the count goes from 0
        // to 1.
        console("kill Alice Bob");
        assertEquals(1, blueKills());
        // a killer without a team counts for nobody, a death without a killer neither
        console("kill Bob Nina");
        assertEquals(1, blueKills());
        // A death without a killer must not print an exception.
        assertTrue(!console("kill Bob").contains("Exception"));
        assertEquals(1, blueKills());

        console("game reset");
        // Reset sets the team count back to 0 and the players' health to 20.0.
        assertEquals(0, blueKills());
        assertEquals(20.0, SERVER.player("Alice").getHealth());

        console("game stop");
        assertEquals(0, scoreboard.getObjectives().size());
        // No team left after the stop may hold an entry equal to its own display name.
        for (org.bukkit.scoreboard.Team team : scoreboard.getTeams()) {
            assertTrue(!team.hasEntry(team.getDisplayName()));
        }
    }

    @Test
    void aSecondTeamsVsTeamsReusesTheObjectivesThatExist() {
        console("game tvst");
        console("kill Alice Bob");
        Objective kills = scoreboard.getObjective("officialTeamKC");
        assertTrue(!console("game tvst").contains("Exception"));
        // Starting TvsT again keeps the same objective with its score, so the next Blues kill
        // makes 2.
        assertEquals(kills, scoreboard.getObjective("officialTeamKC"));
        console("kill Alice Bob");
        assertEquals(2, blueKills());
        console("game stop");
    }

    @Test
    void counterStrikeMakesTheKilledSpectatorsAndResetPutsAllBackInSurvival() {
        assertTrue(console("game cs").contains("[to Alice] Game MC Counter Strike was started. Good luck ..."));
        console("kill Bob Alice");
        // In CS the killed player becomes a spectator. Reset puts him back in survival, and Alice
        // too, whom the test had switched to adventure.
        assertEquals(GameMode.SPECTATOR, SERVER.player("Bob").getGameMode());
        console("gamemode Alice adventure");
        console("game reset");
        assertEquals(GameMode.SURVIVAL, SERVER.player("Bob").getGameMode());
        assertEquals(GameMode.SURVIVAL, SERVER.player("Alice").getGameMode());

        // Stop clears even an objective and score that the game did not create, yet leaves the two
        // teams of the team groups.
        scoreboard.registerNewObjective("other", "dummy").getScore("Bob").setScore(3);
        console("game stop");
        assertEquals(0, scoreboard.getObjectives().size());
        assertEquals(0, scoreboard.getEntries().size());
        assertEquals(2, scoreboard.getTeams().size());
    }

    @Test
    void aStoppedGameNoLongerRuns() {
        // These games are built directly, outside the command, with the server's first plug-in.
        Plugin plugin = SERVER.getPlugins()[0];
        for (Mod game : new Mod[] {new CS(new TeamGroupManager(), plugin), new TvsT(new TeamGroupManager(), plugin)}) {
            game.onStartGame();
            assertTrue(game.getRunning());
            game.onStopGame();
            assertFalse(game.getRunning());
        }
    }

    @Test
    void theCommandShowsItsUsageAndSaysWhenNoGameWasStarted() {
        // A missing or unknown argument prints the usage line, and reset without a game prints
        // only the message.
        assertEquals("/game <cs|tvst|reset|stop>\n", console("game"));
        assertEquals("/game <cs|tvst|reset|stop>\n", console("game foo"));
        assertEquals("No game was started\n", console("game reset"));
    }
}
