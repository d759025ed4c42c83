// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.network.protocol.game;
import net.minecraft.core.BlockPosition;
import net.minecraft.network.protocol.Packet;
public class PacketPlayOutOpenSignEditor implements Packet {
    public PacketPlayOutOpenSignEditor(BlockPosition pos) {}
}
