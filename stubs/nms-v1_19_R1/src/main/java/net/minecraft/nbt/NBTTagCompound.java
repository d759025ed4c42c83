// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.nbt;
import java.util.List;
public class NBTTagCompound implements NBTBase {
	public boolean e(String k) { return false; }
	public boolean b(String k, int t) { return false; }
	public NBTTagCompound p(String k) { return null; }
	public List<NBTBase> c(String k, int t) { return null; }
	public String l(String k) { return null; }
	public int h(String k) { return 0; }
	public void a(String k, String v) {}
	public void a(String k, int v) {}
}
