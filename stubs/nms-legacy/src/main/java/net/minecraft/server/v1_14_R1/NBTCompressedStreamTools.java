// Compile-only stand-in of a 1.14 R1 server internal, reached by V114R1NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_14_R1;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
public class NBTCompressedStreamTools {
    public static NBTTagCompound a(InputStream in) throws IOException { return null; }
    public static void a(NBTTagCompound compound, OutputStream out) throws IOException {}
}
