// Compile-only stand-in of a 1.15 R1 server internal, reached by V115R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_15_R1;
public enum EnumColor {
    BLACK;
    public String getName() { return null; }
}
