// Compile-only stand-in of a Mojang library type used by 1.19 R2 server internals, reached by V119R2NMS; nothing here runs (see README.md).
package com.mojang.serialization;
public interface DynamicOps<T> {}
