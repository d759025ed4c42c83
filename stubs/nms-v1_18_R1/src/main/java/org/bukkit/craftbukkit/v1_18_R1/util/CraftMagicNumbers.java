// Compile-only stand-in of a 1.18 R1 server internal, reached by V118R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_18_R1.util;

import net.minecraft.world.level.block.Block;
import org.bukkit.Material;

public class CraftMagicNumbers {
    public static CraftMagicNumbers INSTANCE;
    public static Block getBlock(Material m) { return null; }
    public int getDataVersion() { return 0; }
}
