// Compile-only stand-in of a 1.18 R1 server internal, reached by V118R1NMS; nothing here runs (see README.md).
package net.minecraft.world.level.block.entity;

import java.util.List;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.world.item.ItemStack;

public class TileEntityShulkerBox extends TileEntity {
    public void a(IChatBaseComponent c) {}
    public List<ItemStack> getContents() { return null; }
}
