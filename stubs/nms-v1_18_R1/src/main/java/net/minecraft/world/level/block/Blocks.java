// Compile-only stand-in of a 1.18 R1 server internal, reached by V118R1NMS; nothing here runs (see README.md).
package net.minecraft.world.level.block;

public class Blocks {
    public static Block cg;
}
