// Compile-only stand-in of a 1.13 R2 CraftBukkit class, reached by V113R2NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_13_R2.entity;
import net.minecraft.server.v1_13_R2.EntityPlayer;
public class CraftPlayer {
    public EntityPlayer getHandle() { return null; }
}
