// Compile-only stand-in of a 1.19 R1 server internal, reached by V119R1NMS; nothing here runs (see README.md).
package net.minecraft.world.level.block.entity;
import java.util.List;
import net.minecraft.network.chat.IChatBaseComponent;
public class TileEntityShulkerBox {
	public void a(IChatBaseComponent c) {}
	public void e() {}
	public List<?> getContents() { return null; }
}
