// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/** A player: what it is sent (messages, action bars, sounds) is kept for reading. */
public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    private Location location;
    private boolean sneaking, flying, op;
    private GameMode gameMode = GameMode.SURVIVAL;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final StandInInventory inventory = new StandInInventory(36, this::getInventory);
    private final Set<NamespacedKey> discovered = new HashSet<>();
    private Inventory openInventory;
    private int teleports;
    public final List<String> messages = new ArrayList<>();
    public final List<String> actionBars = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();

    StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.location = location.clone();
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return id; }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public World getWorld() { return location.getWorld(); }

    /**
     * Unlike Bukkit, no PlayerTeleportEvent is fired and the call never fails; the count lets
     * StandInServer.move see that a listener teleported the player during a move.
     */
    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        teleports++;
        return true;
    }

    int getTeleports() { return teleports; }

    void setLocation(Location to) { location = to.clone(); }

    /** The player leaves the server. */
    @Override
    public void remove() { server.quit(this); }

    /** Set explicitly, else the default that a plugin declares, else granted to ops only. */
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        return set != null ? set : server.permissionDefault(node, op);
    }

    public void setPermission(String node, boolean value) { permissions.put(node, value); }

    @Override
    public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }

    @Override
    public void sendMessage(String message) { messages.add(message); }

    /**
     * Location, volume and pitch are ignored: only the sound is recorded, where Bukkit plays it at
     * that spot.
     */
    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) { sounds.add(sound); }

    @Override
    public boolean isSneaking() { return sneaking; }

    void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    @Override
    public boolean isFlying() { return flying; }

    public void setFlying(boolean flying) { this.flying = flying; }

    @Override
    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) { gameMode = mode; }

    @Override
    public StandInInventory getInventory() { return inventory; }

    /**
     * Null when nothing is open, unlike Bukkit, which gives an InventoryView that falls back to
     * the player's own inventory.
     */
    public Inventory getOpenInventory() { return openInventory; }

    void openInventory(Inventory inventory) { openInventory = inventory; }

    @Override
    public void closeInventory() { openInventory = null; }

    /** Nothing to resend: the inventory lives in memory only. */
    @Override
    public void updateInventory() {}

    @Override
    public boolean discoverRecipe(NamespacedKey recipe) { return discovered.add(recipe); }

    @Override
    public boolean undiscoverRecipe(NamespacedKey recipe) { return discovered.remove(recipe); }

    public boolean hasDiscovered(NamespacedKey recipe) { return discovered.contains(recipe); }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                (position == ChatMessageType.ACTION_BAR ? actionBars : messages).add(BaseComponent.toLegacyText(components));
            }
        };
    }
}
