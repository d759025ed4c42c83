// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_19_R1.entity;
import net.minecraft.server.level.EntityPlayer;
public class CraftPlayer {
	public EntityPlayer getHandle() { return null; }
}
