// Compile-only stand-in of a 1.14 R1 CraftBukkit class, reached by V114R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_14_R1.block;
import net.minecraft.server.v1_14_R1.IBlockData;
public class CraftBlock {
    public IBlockData getNMS() { return null; }
}
