// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.server.level;
import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.IBlockData;
import org.bukkit.craftbukkit.v1_19_R1.CraftWorld;
public class WorldServer {
	public void a(BlockPosition p, Block b, int i, int j) {}
	public Object c_(BlockPosition p) { return null; }
	public IBlockData a_(BlockPosition p) { return null; }
	public CraftWorld getWorld() { return null; }
}
