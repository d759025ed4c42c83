// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.network.chat;
import com.mojang.brigadier.Message;
public class ChatComponentUtils {
	public static IChatBaseComponent a(Message m) { return null; }
}
