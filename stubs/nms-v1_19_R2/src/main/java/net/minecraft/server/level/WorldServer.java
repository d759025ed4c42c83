// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.server.level;
import net.minecraft.world.level.World;
public class WorldServer extends World {}
