// Compile-only stand-in of a 1.16 R1 CraftBukkit class, reached by V116R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_16_R1;
import net.minecraft.server.v1_16_R1.WorldServer;
import org.bukkit.block.Block;
public class CraftWorld {
    public WorldServer getHandle() { return null; }
    public Block getBlockAt(int x, int y, int z) { return null; }
}
