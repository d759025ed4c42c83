// Compile-only stand-in of a 1.13 R2 CraftBukkit class, reached by V113R2NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_13_R2;
import net.minecraft.server.v1_13_R2.WorldServer;
import org.bukkit.block.Block;
public class CraftWorld {
    public WorldServer getHandle() { return null; }
    public Block getBlockAt(int x, int y, int z) { return null; }
}
