// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import org.bukkit.DyeColor;
import org.bukkit.block.Block;
import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.Inventory;

/** A shulker box's snapshot: name, contents and persistent data are written back by update. */
public class BoxState extends StateImpl implements ShulkerBox {
    private String customName;
    private final StandInInventory inventory = new StandInInventory(27, this);
    private final DataContainer data;

    public BoxState(Block block) {
        super(block);
        Cell cell = this.block.cell();
        customName = cell.customName;
        inventory.setContents(cell.items);
        data = cell.data.copy();
    }

    @Override
    public DyeColor getColor() {
        String name = type.name();
        return name.equals("SHULKER_BOX") ? null : DyeColor.valueOf(name.substring(0, name.length() - "_SHULKER_BOX".length()));
    }

    @Override
    public String getCustomName() { return customName; }

    @Override
    public void setCustomName(String name) { customName = name; }

    @Override
    public Inventory getInventory() { return inventory; }

    @Override
    public Inventory getSnapshotInventory() { return inventory; }

    @Override
    public DataContainer getPersistentDataContainer() { return data; }

    @Override
    void write(Cell cell) {
        cell.customName = customName;
        cell.items = inventory.getContents();
        cell.data = data.copy();
    }
}
