// Compile-only stand-in of a 1.14 R1 server internal, reached by V114R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_14_R1;
public class ItemStack {
    public static ItemStack a(NBTTagCompound compound) { return null; }
    public boolean hasTag() { return false; }
    public NBTTagCompound getTag() { return null; }
    public NBTTagCompound save(NBTTagCompound compound) { return null; }
}
