// Compile-only stand-in of the 1.16 form of com.mojang.datafixers.DataFixer (that package holds the 1.13-1.15 form), reached by V116R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_16_R1;
import com.mojang.serialization.Dynamic;
public class DataFixer {
    public <T> Dynamic<T> update(Object type, Dynamic<T> input, int version, int newVersion) { return null; }
}
