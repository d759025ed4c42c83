// Compile-only stand-in of a 1.13 R2 server internal, reached by V113R2NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_13_R2;
public class BlockPosition {
    public BlockPosition(double x, double y, double z) {}
    public BlockPosition a(int x, int y, int z) { return null; }
    public int getX() { return 0; }
    public int getY() { return 0; }
    public int getZ() { return 0; }
}
