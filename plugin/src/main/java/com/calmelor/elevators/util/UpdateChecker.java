package com.calmelor.elevators.util;

import com.calmelor.elevators.BaseUtil;
import com.calmelor.elevators.Main;
import com.calmelor.elevators.objects.BaseElevators;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Tells ops who join when the version found at the configured update address differs from the
 * running one.
 */
public class UpdateChecker {

    private static volatile String latestVersion;

    /**
     * Reads the newest version, the first line at the address, once and off the main thread. An
     * empty address looks nothing up.
     */
    public static void findLatestVersion(String address) {
        latestVersion = null;
        if (address == null || address.isEmpty()) return;
        Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), () -> {
            try {
                URLConnection connection = new URL(address).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    String line = in.readLine();
                    if (line != null && !line.trim().isEmpty()) latestVersion = line.trim();
                }
            } catch (IOException e) {
                Main.getInstance().getLogger().info("Could not look up the newest version: " + e.getMessage());
            }
        });
    }

    public static void sendUpdateMessage(Player player) {
        String latest = latestVersion;
        if (latest == null || !player.isOp() || latest.equals(BaseElevators.VERSION)) return;
        BaseUtil.sendMessage(player, "&b&lELEVATORS&f Version " + latest + " of Elevators is out; this server runs " + BaseElevators.VERSION + ".");
    }
}
