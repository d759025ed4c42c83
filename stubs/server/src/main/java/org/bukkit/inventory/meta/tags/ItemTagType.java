// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit.inventory.meta.tags;

public interface ItemTagType<T, Z> {
    ItemTagType<String, String> STRING = new ItemTagType<String, String>() {};
    ItemTagType<Integer, Integer> INTEGER = new ItemTagType<Integer, Integer>() {};
}
