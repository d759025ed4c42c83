// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.world.item;
import net.minecraft.nbt.NBTTagCompound;
public class ItemStack {
	public static ItemStack a(NBTTagCompound c) { return null; }
	public NBTTagCompound b(NBTTagCompound c) { return null; }
	public boolean t() { return false; }
	public NBTTagCompound v() { return null; }
}
