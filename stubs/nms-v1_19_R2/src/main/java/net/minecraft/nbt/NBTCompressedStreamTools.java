// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.nbt;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
public class NBTCompressedStreamTools {
    public static NBTTagCompound a(InputStream in) throws IOException { return null; }
    public static void a(NBTTagCompound tag, OutputStream out) throws IOException {}
}
