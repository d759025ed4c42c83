// Compile-only stand-in of a 1.13 R2 server internal, reached by V113R2NMS; nothing here runs (see README.md).
package net.minecraft.server.v1_13_R2;
public interface IChatBaseComponent {
    class ChatSerializer {
        public static IChatBaseComponent a(String json) { return null; }
    }
}
