// Compile-only stand-in of a 1.16 R3 server internal, reached by V116R3NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_16_R3;
public class PlayerConnection {
    public void sendPacket(Packet packet) {}
}
