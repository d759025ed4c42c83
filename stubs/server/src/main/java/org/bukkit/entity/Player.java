// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

public interface Player extends HumanEntity, OfflinePlayer {
    boolean hasPermission(String name);
    boolean isOp();
    void sendMessage(String message);
    void playSound(Location location, Sound sound, float volume, float pitch);
    boolean isSneaking();
    boolean isFlying();
    boolean discoverRecipe(NamespacedKey recipe);
    boolean undiscoverRecipe(NamespacedKey recipe);
    void updateInventory();
    Spigot spigot();

    abstract class Spigot {
        public abstract void sendMessage(ChatMessageType position, BaseComponent... components);

        /**
         * The sender is dropped and the call goes to the two-argument form; Spigot's own base
         * class throws UnsupportedOperationException here.
         */
        public void sendMessage(ChatMessageType position, UUID sender, BaseComponent... components) {
            sendMessage(position, components);
        }
    }
}
