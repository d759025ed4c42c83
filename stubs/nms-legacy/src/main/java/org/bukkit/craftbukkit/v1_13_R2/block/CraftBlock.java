// Compile-only stand-in of a 1.13 R2 CraftBukkit class, reached by V113R2NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_13_R2.block;
import net.minecraft.server.v1_13_R2.IBlockData;
public class CraftBlock {
    public IBlockData getNMS() { return null; }
}
