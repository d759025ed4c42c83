// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** An item lying in a world. */
public class StandInItem implements Item {
    private final StandInWorld world;
    private Location location;
    private ItemStack stack;
    private final UUID id = UUID.randomUUID();

    StandInItem(StandInWorld world, Location location, ItemStack stack) {
        this.world = world;
        this.location = location.clone();
        this.stack = stack.clone();
    }

    @Override
    public ItemStack getItemStack() { return stack.clone(); }

    @Override
    public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public World getWorld() { return world; }

    @Override
    public UUID getUniqueId() { return id; }

    /**
     * Always true, unlike Bukkit where teleport can fail; getWorld still names the world the item
     * was dropped in.
     */
    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    @Override
    public void remove() { world.getItems().remove(this); }

    public boolean isDead() { return !world.getItems().contains(this); }
}
