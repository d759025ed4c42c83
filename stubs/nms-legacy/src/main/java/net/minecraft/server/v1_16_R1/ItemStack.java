// Compile-only stand-in of a 1.16 R1 server internal, reached by V116R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_16_R1;
public class ItemStack {
    public static ItemStack a(NBTTagCompound tag) { return null; }
    public boolean hasTag() { return false; }
    public NBTTagCompound getTag() { return null; }
    public NBTTagCompound save(NBTTagCompound tag) { return null; }
}
