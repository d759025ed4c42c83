// Compile-only stand-in of a DataFixerUpper type, reached by V113R2NMS, V114R1NMS and V115R1NMS; nothing here runs (see README.md).
package com.mojang.datafixers;
import com.mojang.datafixers.types.DynamicOps;
public class Dynamic<T> {
    public Dynamic(DynamicOps<T> ops, T value) {}
    public T getValue() { return null; }
}
