// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.network;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPosition;
import net.minecraft.nbt.NBTTagCompound;
public class PacketDataSerializer {
    public PacketDataSerializer(ByteBuf buf) {}
    public void a(BlockPosition pos) {}
    public void a(NBTTagCompound tag) {}
    public void d(int value) {}
}
