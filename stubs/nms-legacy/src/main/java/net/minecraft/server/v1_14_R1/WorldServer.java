// Compile-only stand-in of a 1.14 R1 server internal, reached by V114R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_14_R1;
public class WorldServer extends World {}
