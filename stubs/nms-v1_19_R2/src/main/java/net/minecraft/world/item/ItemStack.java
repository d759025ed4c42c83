// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.world.item;
import net.minecraft.nbt.NBTTagCompound;
public class ItemStack {
    public static ItemStack a(NBTTagCompound tag) { return null; }
    public boolean t() { return false; }
    public NBTTagCompound v() { return null; }
    public NBTTagCompound b(NBTTagCompound tag) { return null; }
}
