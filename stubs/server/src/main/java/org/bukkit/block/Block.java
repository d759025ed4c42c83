// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.util.VoxelShape;

public interface Block {
    Material getType();
    void setType(Material type);
    BlockState getState();
    BlockData getBlockData();
    Location getLocation();
    World getWorld();
    int getX();
    int getY();
    int getZ();
    Block getRelative(BlockFace face);
    boolean isPassable();
    VoxelShape getCollisionShape();
}
