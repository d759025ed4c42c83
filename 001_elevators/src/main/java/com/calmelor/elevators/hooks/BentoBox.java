package com.calmelor.elevators.hooks;

import com.calmelor.elevators.Main;

import org.bukkit.Bukkit;

/**
 * BentoBox, detected by name.
 */
public class BentoBox {

    private static boolean hooked;

    public static void buildHook() {
        hooked = Bukkit.getPluginManager().isPluginEnabled("BentoBox");
        if (hooked) Main.getInstance().getLogger().info("Found BentoBox.");
    }
}
