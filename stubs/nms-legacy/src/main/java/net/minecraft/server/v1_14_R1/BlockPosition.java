// Compile-only stand-in of a 1.14 R1 server internal, reached by V114R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_14_R1;
public class BlockPosition {
    public BlockPosition(double x, double y, double z) {}
    public BlockPosition b(int x, int y, int z) { return null; }
    public int getX() { return 0; }
    public int getY() { return 0; }
    public int getZ() { return 0; }
}
