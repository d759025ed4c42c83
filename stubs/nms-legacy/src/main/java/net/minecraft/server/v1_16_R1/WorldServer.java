// Compile-only stand-in of a 1.16 R1 server internal, reached by V116R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_16_R1;
import org.bukkit.craftbukkit.v1_16_R1.CraftWorld;
public class WorldServer {
    public void playBlockAction(BlockPosition pos, Block block, int action, int param) {}
    public TileEntity getTileEntity(BlockPosition pos) { return null; }
    public IBlockData getType(BlockPosition pos) { return null; }
    public CraftWorld getWorld() { return null; }
}
