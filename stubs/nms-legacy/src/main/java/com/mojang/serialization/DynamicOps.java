// Compile-only stand-in of a Mojang serialization type (DataFixerUpper 3), reached by V116R1NMS and V116R3NMS; nothing here runs (see README.md).
package com.mojang.serialization;
public interface DynamicOps<T> {
}
