// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.core;
import net.minecraft.world.level.block.entity.TileEntityTypes;
public class IRegistry<T> {
	public static IRegistry<TileEntityTypes<?>> ab;
	public int a(T t) { return 0; }
}
