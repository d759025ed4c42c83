// Stand-in of PlaceholderAPI (see README.md): expands the player placeholders it knows.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
