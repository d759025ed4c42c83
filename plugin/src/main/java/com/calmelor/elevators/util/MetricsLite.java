/*
 * Starts bStats metrics for the plugin by handing the plugin and its service id to the library's
 * Metrics.
 */
package com.calmelor.elevators.util;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics of the plugin.
 */
public class MetricsLite extends Metrics {

    public MetricsLite(JavaPlugin plugin, int serviceId) {
        super(plugin, serviceId);
    }
}
