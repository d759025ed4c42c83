// Compile-only stand-in of a 1.13 R2 CraftBukkit class, reached by V113R2NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_13_R2.util;
import net.minecraft.server.v1_13_R2.Block;
import org.bukkit.Material;
public class CraftMagicNumbers {
    public static CraftMagicNumbers INSTANCE;
    public static Block getBlock(Material material) { return null; }
    public int getDataVersion() { return 0; }
}
