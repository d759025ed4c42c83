// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package com.mojang.serialization;
public class Dynamic<T> {
	public Dynamic(DynamicOps<T> o, T v) {}
	public T getValue() { return null; }
}
