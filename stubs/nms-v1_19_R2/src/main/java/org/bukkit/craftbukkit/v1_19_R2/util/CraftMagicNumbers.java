// Compile-only stand-in of a 1.19 R2 CraftBukkit class, reached by V119R2NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_19_R2.util;
import net.minecraft.world.level.block.Block;
import org.bukkit.Material;
public class CraftMagicNumbers {
    public static CraftMagicNumbers INSTANCE;
    public static Block getBlock(Material material) { return null; }
    public int getDataVersion() { return 0; }
}
