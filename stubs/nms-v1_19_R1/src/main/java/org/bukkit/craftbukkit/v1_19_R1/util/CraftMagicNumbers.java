// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_19_R1.util;
import net.minecraft.world.level.block.Block;
import org.bukkit.Material;
public class CraftMagicNumbers {
	public static CraftMagicNumbers INSTANCE;
	public static Block getBlock(Material m) { return null; }
	public int getDataVersion() { return 0; }
}
