// Stand-in of PlaceholderAPI (see README.md): expands the player placeholders it knows.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    private PlaceholderAPI() {}

    /** Fills %player_name% and %player_uuid%; other placeholders stay as they are. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (player == null || text == null) return text;
        return text.replace("%player_name%", String.valueOf(player.getName()))
                .replace("%player_uuid%", String.valueOf(player.getUniqueId()));
    }
}
