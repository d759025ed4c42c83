// Compile-only stand-in of a 1.18 R1 server internal, reached by V118R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_18_R1;

import net.minecraft.server.level.WorldServer;
import org.bukkit.block.Block;

public class CraftWorld {
    public WorldServer getHandle() { return null; }
    public Block getBlockAt(int x, int y, int z) { return null; }
}
