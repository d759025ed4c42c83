// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.world.entity.monster;
import net.minecraft.world.entity.Entity;
public class EntitySlime extends Entity {}
