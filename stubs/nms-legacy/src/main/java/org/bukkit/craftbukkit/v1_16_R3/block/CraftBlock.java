// Compile-only stand-in of a 1.16 R3 CraftBukkit class, reached by V116R3NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_16_R3.block;
import net.minecraft.server.v1_16_R3.IBlockData;
public class CraftBlock {
    public IBlockData getNMS() { return null; }
}
