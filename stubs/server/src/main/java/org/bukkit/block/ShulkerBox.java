// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit.block;

import org.bukkit.DyeColor;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.persistence.PersistentDataHolder;

public interface ShulkerBox extends BlockState, InventoryHolder, PersistentDataHolder {
    /** Null for the undyed box. */
    DyeColor getColor();
    String getCustomName();
    void setCustomName(String name);
    Inventory getSnapshotInventory();
}
