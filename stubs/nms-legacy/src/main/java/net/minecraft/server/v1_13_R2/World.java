// Compile-only stand-in of a 1.13 R2 server internal, reached by V113R2NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_13_R2;
import org.bukkit.craftbukkit.v1_13_R2.CraftWorld;
public class World {
    public CraftWorld getWorld() { return null; }
    public IBlockData getType(BlockPosition position) { return null; }
    public TileEntity getTileEntity(BlockPosition position) { return null; }
    public void playBlockAction(BlockPosition position, Block block, int action, int param) {}
}
