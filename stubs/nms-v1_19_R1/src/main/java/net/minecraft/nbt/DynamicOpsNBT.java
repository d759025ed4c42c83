// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.nbt;
import com.mojang.serialization.DynamicOps;
public class DynamicOpsNBT implements DynamicOps<NBTBase> {
	public static DynamicOpsNBT a;
}
