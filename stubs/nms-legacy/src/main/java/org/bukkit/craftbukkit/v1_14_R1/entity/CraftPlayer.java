// Compile-only stand-in of a 1.14 R1 CraftBukkit class, reached by V114R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_14_R1.entity;
import net.minecraft.server.v1_14_R1.EntityPlayer;
public class CraftPlayer {
    public EntityPlayer getHandle() { return null; }
}
