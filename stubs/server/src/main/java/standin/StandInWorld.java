// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** A world of blocks (air where nothing is set) and dropped items. */
public class StandInWorld implements World {
    private final StandInServer server;
    private final String name;
    final Map<String, Cell> cells = new HashMap<>();
    private final List<StandInItem> items = new ArrayList<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public StandInBlock getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** Every player in this world hears it. */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        for (StandInPlayer player : server.getOnlinePlayers()) {
            if (player.getWorld() == this) player.playSound(location, sound, volume, pitch);
        }
    }

    public StandInItem dropItem(Location location, ItemStack stack) {
        StandInItem item = new StandInItem(this, location, stack);
        items.add(item);
        return item;
    }

    /** The items lying in this world. */
    public List<StandInItem> getItems() { return items; }
}
