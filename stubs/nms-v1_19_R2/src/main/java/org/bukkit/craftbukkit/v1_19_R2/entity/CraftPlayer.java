// Compile-only stand-in of a 1.19 R2 CraftBukkit class, reached by V119R2NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_19_R2.entity;
import net.minecraft.server.level.EntityPlayer;
public class CraftPlayer {
    public EntityPlayer getHandle() { return null; }
}
