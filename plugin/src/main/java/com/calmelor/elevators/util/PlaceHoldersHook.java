/*
 * Fills PlaceholderAPI placeholders in text for a player given by name, UUID or OfflinePlayer, for
 * one string, a list or an array. Array overloads wrap the array as a list and convert the result
 * back, and list overloads run the single-string form on each line in order. Null input gives a
 * new empty list or array, never null.
 */
package com.calmelor.elevators.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class PlaceHoldersHook {
    public String request(String player, String text) {
        // The name is resolved through Bukkit.getOfflinePlayer(String) on every call, so list
        // callers repeat this lookup once per line.
        return PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(player), text);
    }

    public String request(OfflinePlayer player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    public List<String> request(String player, List<String> text ) {
        if(text == null || text.isEmpty()) return new ArrayList<>();
        List<String> fixed = new ArrayList<>();
        for(String line : text) fixed.add(request(player, line));
        return fixed;
    }

    public String[] request(String player, String[] text) {
        // A null array yields a zero-length array so callers can iterate without a null check.
        if(text == null) return new String[0];
        return request(player, Arrays.asList(text)).toArray(new String[0]);
    }

    public List<String> request(UUID uuid, List<String> text ) {
        if(text == null || text.isEmpty()) return new ArrayList<>();
        List<String> fixed = new ArrayList<>();
        // The UUID is resolved once before the loop, and each line goes straight to the
        // OfflinePlayer overload.
        OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
        for(String line : text) fixed.add(request(player, line));
        return fixed;
    }

    public String[] request(UUID player, String[] text) {
        if(text == null) return new String[0];
        return request(player, Arrays.asList(text)).toArray(new String[0]);
    }
}
