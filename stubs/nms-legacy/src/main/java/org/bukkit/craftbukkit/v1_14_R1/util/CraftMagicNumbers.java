// Compile-only stand-in of a 1.14 R1 CraftBukkit class, reached by V114R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_14_R1.util;
import net.minecraft.server.v1_14_R1.Block;
import org.bukkit.Material;
public class CraftMagicNumbers {
    public static CraftMagicNumbers INSTANCE;
    public static Block getBlock(Material material) { return null; }
    public int getDataVersion() { return 0; }
}
