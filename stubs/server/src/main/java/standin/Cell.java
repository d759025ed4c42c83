// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

/** What a world holds at one position: the block and, for shulker boxes, its block entity data. */
class Cell {
    Material type;
    BlockFace facing = BlockFace.UP;
    String customName;
    ItemStack[] items = new ItemStack[27];
    DataContainer data = new DataContainer();

    Cell(Material type) { this.type = type; }
}
