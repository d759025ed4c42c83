// Compile-only stand-in of a 1.16 R3 server internal, reached by V116R3NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_16_R3;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
public class WorldServer {
    public void playBlockAction(BlockPosition pos, Block block, int action, int param) {}
    public TileEntity getTileEntity(BlockPosition pos) { return null; }
    public IBlockData getType(BlockPosition pos) { return null; }
    public CraftWorld getWorld() { return null; }
}
