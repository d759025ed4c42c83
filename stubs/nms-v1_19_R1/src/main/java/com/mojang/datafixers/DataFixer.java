// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package com.mojang.datafixers;
import com.mojang.serialization.Dynamic;
public interface DataFixer {
	<T> Dynamic<T> update(DSL.TypeReference t, Dynamic<T> d, int v, int n);
}
