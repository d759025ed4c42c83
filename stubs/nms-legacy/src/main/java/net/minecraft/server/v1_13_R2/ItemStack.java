// Compile-only stand-in of a 1.13 R2 server internal, reached by V113R2NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_13_R2;
public class ItemStack {
    public static ItemStack a(NBTTagCompound compound) { return null; }
    public boolean hasTag() { return false; }
    public NBTTagCompound getTag() { return null; }
    public NBTTagCompound save(NBTTagCompound compound) { return null; }
}
