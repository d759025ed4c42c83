// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.nbt;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
public class NBTCompressedStreamTools {
	public static void a(NBTTagCompound c, OutputStream o) throws IOException {}
	public static NBTTagCompound a(InputStream i) throws IOException { return null; }
}
