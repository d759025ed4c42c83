package com.calmelor.elevators.hooks;

import me.ryanhamshire.GriefPrevention.Claim;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Claims of GriefPrevention, when it is enabled.
 */
public class GriefPrevention {

    private static boolean hooked;

    public static void buildHook() {
        hooked = Bukkit.getPluginManager().isPluginEnabled("GriefPrevention");
    }

    /**
     * Null when the player may use the block, else the claim's message why not.
     */
    public static String canAccess(Player player, Block block) {
        if (!hooked) return null;
        Claim claim = me.ryanhamshire.GriefPrevention.GriefPrevention.instance.dataStore.getClaimAt(block.getLocation(), false, null);
        return claim == null ? null : claim.allowAccess(player);
    }
}
