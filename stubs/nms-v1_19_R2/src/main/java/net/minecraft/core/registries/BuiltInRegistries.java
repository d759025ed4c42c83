// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.core.registries;
import net.minecraft.core.IRegistry;
import net.minecraft.world.level.block.entity.TileEntityTypes;
public class BuiltInRegistries {
    public static IRegistry<TileEntityTypes<?>> l;
}
