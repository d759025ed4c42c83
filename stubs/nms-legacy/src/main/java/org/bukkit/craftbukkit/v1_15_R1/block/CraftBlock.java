// Compile-only stand-in of a 1.15 R1 CraftBukkit class, reached by V115R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_15_R1.block;
import net.minecraft.server.v1_15_R1.IBlockData;
public class CraftBlock {
    public IBlockData getNMS() { return null; }
}
