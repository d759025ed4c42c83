// Compile-only stand-in of a 1.16 R3 server internal, reached by V116R3NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_16_R3;
public class BlockPosition {
    public BlockPosition(int x, int y, int z) {}
    public BlockPosition(double x, double y, double z) {}
    public BlockPosition b(int x, int y, int z) { return null; }
    public int getX() { return 0; }
    public int getY() { return 0; }
    public int getZ() { return 0; }
}
