package com.calmelor.elevators.hooks;

import com.calmelor.elevators.Main;

import org.bukkit.Bukkit;

/**
 * BentoBox, only detected by name: nothing of it is called.
 */
public class BentoBox {

    public static void buildHook() {
        if (Bukkit.getPluginManager().isPluginEnabled("BentoBox")) Main.getInstance().getLogger().info("Found BentoBox.");
    }
}
