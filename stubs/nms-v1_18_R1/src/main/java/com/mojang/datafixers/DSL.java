// Compile-only stand-in of a Mojang DataFixerUpper type, reached by V118R1NMS; nothing here runs (see README.md).
package com.mojang.datafixers;

public interface DSL {
    interface TypeReference {}
}
