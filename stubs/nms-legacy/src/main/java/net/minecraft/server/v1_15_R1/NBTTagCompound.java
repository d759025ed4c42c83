// Compile-only stand-in of a 1.15 R1 server internal, reached by V115R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_15_R1;
public class NBTTagCompound implements NBTBase {
    public boolean hasKey(String key) { return false; }
    public boolean hasKeyOfType(String key, int type) { return false; }
    public NBTTagCompound getCompound(String key) { return null; }
    public NBTTagList getList(String key, int type) { return null; }
    public String getString(String key) { return null; }
    public int getInt(String key) { return 0; }
    public void setString(String key, String value) {}
    public void setInt(String key, int value) {}
}
