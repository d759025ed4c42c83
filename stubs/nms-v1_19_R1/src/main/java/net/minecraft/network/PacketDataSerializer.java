// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.network;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPosition;
import net.minecraft.nbt.NBTTagCompound;
public class PacketDataSerializer {
	public PacketDataSerializer(ByteBuf b) {}
	public void a(BlockPosition p) {}
	public void a(NBTTagCompound c) {}
	public void d(int i) {}
}
