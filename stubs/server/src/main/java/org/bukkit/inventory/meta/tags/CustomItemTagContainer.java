// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit.inventory.meta.tags;

import org.bukkit.NamespacedKey;

public interface CustomItemTagContainer {
    <T, Z> void setCustomTag(NamespacedKey key, ItemTagType<T, Z> type, Z value);
    <T, Z> boolean hasCustomTag(NamespacedKey key, ItemTagType<T, Z> type);
    <T, Z> Z getCustomTag(NamespacedKey key, ItemTagType<T, Z> type);
}
