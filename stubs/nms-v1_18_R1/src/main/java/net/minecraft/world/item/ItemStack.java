// Compile-only stand-in of a 1.18 R1 server internal, reached by V118R1NMS; nothing here runs (see README.md).
package net.minecraft.world.item;

import net.minecraft.nbt.NBTTagCompound;

public class ItemStack {
    public static ItemStack a(NBTTagCompound c) { return null; }
    public boolean r() { return false; }
    public NBTTagCompound t() { return null; }
    public NBTTagCompound b(NBTTagCompound c) { return null; }
}
