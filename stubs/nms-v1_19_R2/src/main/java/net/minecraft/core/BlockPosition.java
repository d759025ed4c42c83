// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.core;
public class BlockPosition {
    public BlockPosition(int x, int y, int z) {}
    public BlockPosition(double x, double y, double z) {}
    public BlockPosition b(int x, int y, int z) { return null; }
    public int u() { return 0; }
    public int v() { return 0; }
    public int w() { return 0; }
}
