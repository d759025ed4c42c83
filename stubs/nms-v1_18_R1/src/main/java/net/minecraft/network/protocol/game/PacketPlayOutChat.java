// Compile-only stand-in of a 1.18 R1 server internal, reached by V118R1NMS; nothing here runs (see README.md).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.chat.ChatMessageType;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public class PacketPlayOutChat implements Packet {
    public PacketPlayOutChat(IChatBaseComponent c, ChatMessageType t, UUID u) {}
}
