// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.world.level;
import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.TileEntity;
import net.minecraft.world.level.block.state.IBlockData;
import org.bukkit.craftbukkit.v1_19_R2.CraftWorld;
public class World {
    public IBlockData a_(BlockPosition pos) { return null; }
    public TileEntity c_(BlockPosition pos) { return null; }
    public void a(BlockPosition pos, Block block, int type, int data) {}
    public CraftWorld getWorld() { return null; }
}
