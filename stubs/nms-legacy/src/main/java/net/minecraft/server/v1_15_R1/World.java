// Compile-only stand-in of a 1.15 R1 server internal, reached by V115R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_15_R1;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;
public class World {
    public CraftWorld getWorld() { return null; }
    public IBlockData getType(BlockPosition position) { return null; }
    public TileEntity getTileEntity(BlockPosition position) { return null; }
    public void playBlockAction(BlockPosition position, Block block, int action, int param) {}
}
