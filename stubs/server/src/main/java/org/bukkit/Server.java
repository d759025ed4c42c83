// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();
    String getVersion();
    boolean getOnlineMode();
    Collection<? extends Player> getOnlinePlayers();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    /** Throws IllegalStateException when a recipe with the same key is registered, as the server does. */
    boolean addRecipe(Recipe recipe);
    Iterator<Recipe> recipeIterator();
    OfflinePlayer getOfflinePlayer(String name);
    OfflinePlayer getOfflinePlayer(UUID id);
}
