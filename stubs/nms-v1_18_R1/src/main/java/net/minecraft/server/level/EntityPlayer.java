// Compile-only stand-in of a 1.18 R1 server internal, reached by V118R1NMS; nothing here runs (see README.md).
package net.minecraft.server.level;

import net.minecraft.server.network.PlayerConnection;
import net.minecraft.world.entity.Entity;

public class EntityPlayer extends Entity {
    public PlayerConnection b;
}
