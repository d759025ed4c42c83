// Compile-only stand-in of a 1.14 R1 server internal, reached by V114R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_14_R1;
import com.mojang.datafixers.types.DynamicOps;
public class DynamicOpsNBT implements DynamicOps<NBTBase> {
    public static DynamicOpsNBT a;
}
