/*
 * Holds the single PlaceholderAPI hook that buildHook creates or clears; callers such as
 * BaseUtil.sendMessage check it for null before filling placeholders.
 */
package com.calmelor.elevators.hooks;

import com.calmelor.elevators.util.PlaceHoldersHook;

import org.bukkit.Bukkit;

/**
 * PlaceholderAPI, when it is enabled.
 */
public class PlaceHolders {

    private static PlaceHoldersHook hook;

    public static void buildHook() {
        hook = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI") ? new PlaceHoldersHook() : null;
    }

    /**
     * Null without PlaceholderAPI.
     */
    public static PlaceHoldersHook getHook() {
        return hook;
    }
}
