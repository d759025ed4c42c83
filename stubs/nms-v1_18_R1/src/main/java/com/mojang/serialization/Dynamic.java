// Compile-only stand-in of a Mojang DataFixerUpper type, reached by V118R1NMS; nothing here runs (see README.md).
package com.mojang.serialization;

public class Dynamic<T> {
    public Dynamic(DynamicOps<T> ops, T value) {}
    public T getValue() { return null; }
}
