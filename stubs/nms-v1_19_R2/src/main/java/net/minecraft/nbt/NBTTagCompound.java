// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.nbt;
public class NBTTagCompound implements NBTBase {
    public boolean e(String key) { return false; }
    public boolean b(String key, int type) { return false; }
    public NBTTagCompound p(String key) { return null; }
    public NBTTagList c(String key, int type) { return null; }
    public String l(String key) { return null; }
    public int h(String key) { return 0; }
    public void a(String key, String value) {}
    public void a(String key, int value) {}
}
