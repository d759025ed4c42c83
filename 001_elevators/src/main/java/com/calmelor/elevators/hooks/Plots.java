package com.calmelor.elevators.hooks;

import com.calmelor.elevators.Main;

import org.bukkit.Bukkit;

/**
 * PlotSquared, detected by name.
 */
public class Plots {

    private static boolean hooked;

    public static void buildHook() {
        hooked = Bukkit.getPluginManager().isPluginEnabled("PlotSquared");
        if (hooked) Main.getInstance().getLogger().info("Found PlotSquared.");
    }
}
