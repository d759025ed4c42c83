// Compile-only stand-in of a 1.16 R1 server internal, reached by V116R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_16_R1;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
public class NBTCompressedStreamTools {
    public static NBTTagCompound a(InputStream in) throws IOException { return null; }
    public static void a(NBTTagCompound tag, OutputStream out) throws IOException {}
}
