// Compile-only stand-in of a 1.19 R2 server internal, reached by V119R2NMS; nothing here runs (see README.md).
package net.minecraft.world.level.block.entity;
import java.util.List;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.item.ItemStack;
public class TileEntityShulkerBox extends TileEntity {
    public void a(IChatBaseComponent name) {}
    public List<ItemStack> getContents() { return null; }
}
