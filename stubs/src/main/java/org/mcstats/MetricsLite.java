/*
 * Stand-in for MetricsLite (stubs/): a plug-in statistics service is not rebuilt here, so this one
 * is created and started like the real one and sends nothing.
 */
package org.mcstats;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class MetricsLite {
    private final Plugin plugin;
    private boolean started;

    public MetricsLite(Plugin plugin) throws IOException {
        this.plugin = plugin;
    }

    public boolean start() {
        started = true;
        return started;
    }
}
