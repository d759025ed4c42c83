// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.network.protocol.game;
import net.minecraft.core.BlockPosition;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.level.block.state.IBlockData;
public class PacketPlayOutBlockChange implements Packet {
	public PacketPlayOutBlockChange(BlockPosition p, IBlockData d) {}
	public PacketPlayOutBlockChange(WorldServer w, BlockPosition p) {}
}
