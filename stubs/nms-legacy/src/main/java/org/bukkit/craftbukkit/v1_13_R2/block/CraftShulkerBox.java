// Compile-only stand-in of a 1.13 R2 CraftBukkit class, reached by V113R2NMS; nothing here runs (see README.md).
package org.bukkit.craftbukkit.v1_13_R2.block;
import org.bukkit.block.Block;
import standin.BoxState;
public class CraftShulkerBox extends BoxState {
    public CraftShulkerBox(Block block) { super(block); }
}
