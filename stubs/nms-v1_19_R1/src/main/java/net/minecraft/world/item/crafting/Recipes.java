// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.world.item.crafting;
public class Recipes<T> {
	public static Recipes<?> a;
}
