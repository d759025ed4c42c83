// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.server.network;
import net.minecraft.network.protocol.Packet;
public class PlayerConnection {
	public void a(Packet p) {}
}
