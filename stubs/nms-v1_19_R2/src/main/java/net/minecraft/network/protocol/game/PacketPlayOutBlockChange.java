// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.network.protocol.game;
import net.minecraft.core.BlockPosition;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.state.IBlockData;
public class PacketPlayOutBlockChange implements Packet {
    public PacketPlayOutBlockChange(BlockPosition pos, IBlockData data) {}
    public PacketPlayOutBlockChange(World world, BlockPosition pos) {}
}
