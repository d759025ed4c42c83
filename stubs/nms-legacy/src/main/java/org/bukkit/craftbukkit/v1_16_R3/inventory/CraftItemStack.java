// Compile-only stand-in of a 1.16 R3 CraftBukkit class, reached by V116R3NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_16_R3.inventory;
import org.bukkit.inventory.ItemStack;
public class CraftItemStack {
    public static net.minecraft.server.v1_16_R3.ItemStack asNMSCopy(ItemStack item) { return null; }
    public static ItemStack asBukkitCopy(net.minecraft.server.v1_16_R3.ItemStack item) { return null; }
}
