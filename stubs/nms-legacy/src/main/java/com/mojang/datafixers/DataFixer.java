// Compile-only stand-in of a DataFixerUpper type, reached by V113R2NMS, V114R1NMS and V115R1NMS; nothing here runs (see README.md).
package com.mojang.datafixers;
public interface DataFixer {
    <T> Dynamic<T> update(DSL.TypeReference type, Dynamic<T> input, int version, int newVersion);
}
