package com.calmelor.elevators.hooks;

import com.calmelor.elevators.Main;

import org.bukkit.Bukkit;

/**
 * PlotSquared, only detected by name: nothing of it is called.
 */
public class Plots {

    public static void buildHook() {
        if (Bukkit.getPluginManager().isPluginEnabled("PlotSquared")) Main.getInstance().getLogger().info("Found PlotSquared.");
    }
}
