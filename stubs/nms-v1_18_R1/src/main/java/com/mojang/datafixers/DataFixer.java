// Compile-only stand-in of a Mojang DataFixerUpper type, reached by V118R1NMS; nothing here runs (see README.md).
package com.mojang.datafixers;

import com.mojang.serialization.Dynamic;

public interface DataFixer {
    <T> Dynamic<T> update(DSL.TypeReference type, Dynamic<T> input, int version, int newVersion);
}
