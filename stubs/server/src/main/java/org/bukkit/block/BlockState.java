// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** A snapshot of a block: changes reach the world through update. */
public interface BlockState {
    Block getBlock();
    Material getType();
    Location getLocation();
    World getWorld();
    int getX();
    int getY();
    int getZ();
    BlockData getBlockData();
    void setBlockData(BlockData data);
    void setRawData(byte data);
    boolean update();
    boolean update(boolean force);
}
