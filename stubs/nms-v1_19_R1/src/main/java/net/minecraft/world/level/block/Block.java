// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.IBlockData;
public class Block {
	public IBlockData m() { return null; }
}
