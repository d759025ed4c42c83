// Compile-only stand-in of a 1.16 R1 server internal, reached by V116R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_16_R1;
public class DataWatcher {
}
