// Compile-only stand-in of a 1.16 R1 CraftBukkit class, reached by V116R1NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_16_R1.block;
import org.bukkit.block.Block;
public class CraftShulkerBox extends standin.BoxState {
    public CraftShulkerBox(Block block) { super(block); }
}
