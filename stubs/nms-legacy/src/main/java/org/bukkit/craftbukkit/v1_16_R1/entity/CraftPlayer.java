// Compile-only stand-in of a 1.16 R1 CraftBukkit class, reached by V116R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_16_R1.entity;
import net.minecraft.server.v1_16_R1.EntityPlayer;
public class CraftPlayer {
    public EntityPlayer getHandle() { return null; }
}
