/* Stand-in Minecraft server (stubs/, not the real server): a world with its weather and difficulty. */
package com.valridex.minecraft.standin;

import org.bukkit.Difficulty;
import org.bukkit.World;

class StandInWorld implements World {
    private final String name;
    private final Difficulty difficulty;
    boolean storm;
    boolean thundering;

    StandInWorld(String name, Difficulty difficulty) {
        this.name = name;
        this.difficulty = difficulty;
    }

    public String getName() {
        return name;
    }

    public boolean hasStorm() {
        return storm;
    }

    public boolean isThundering() {
        return thundering;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }
}
