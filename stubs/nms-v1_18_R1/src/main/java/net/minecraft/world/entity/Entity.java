// Compile-only stand-in of a 1.18 R1 server internal, reached by V118R1NMS; nothing here runs (see README.md).
package net.minecraft.world.entity;

import net.minecraft.server.level.WorldServer;

public class Entity {
    public WorldServer t;
}
