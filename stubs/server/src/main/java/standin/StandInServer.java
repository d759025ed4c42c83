// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.data.Directional;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * The server: worlds, players, plugins, recipes and a scheduler, all in memory. Its methods that
 * act for players (join, move, sneak, place, break, ...) fire the events a server would, then do
 * what the server does when the event isn't cancelled. Its package has no version token, so
 * plugins take it for an unknown version.
 */
public class StandInServer implements Server {
    private final File pluginsFolder;
    private final Plugins pluginManager = new Plugins();
    private final Scheduler scheduler = new Scheduler();
    private final JavaPluginLoader loader = new JavaPluginLoader();
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final List<StandInPlayer> players = new ArrayList<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();

    /** Serves from folder; bStats' config in its plugins folder is written switched off, so nothing is sent. */
    public StandInServer(File folder) throws IOException {
        pluginsFolder = new File(folder, "plugins");
        File bStats = new File(pluginsFolder, "bStats/config.yml");
        if (!bStats.exists()) {
            bStats.getParentFile().mkdirs();
            Files.write(bStats.toPath(), Arrays.asList("enabled: false", "serverUuid: " + UUID.randomUUID(),
                    "logFailedRequests: false", "logSentData: false", "logResponseStatusText: false"));
        }
        Bukkit.setServer(this);
    }

    @Override
    public String getName() { return "StandIn"; }

    @Override
    public String getVersion() { return "stand-in"; }

    @Override
    public boolean getOnlineMode() { return false; }

    @Override
    public List<StandInPlayer> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(players)); }

    @Override
    public Plugins getPluginManager() { return pluginManager; }

    @Override
    public Scheduler getScheduler() { return scheduler; }

    @Override
    public boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((Keyed) recipe).getKey();
        if (recipes.containsKey(key)) throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
        recipes.put(key, recipe);
        return true;
    }

    @Override
    public Iterator<Recipe> recipeIterator() { return recipes.values().iterator(); }

    public Recipe getRecipe(NamespacedKey key) { return recipes.get(key); }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        for (StandInPlayer p : players) if (p.getName().equals(name)) return p;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        return offline(name, id);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer p : players) if (p.getUniqueId().equals(id)) return p;
        return offline(null, id);
    }

    private static OfflinePlayer offline(String name, UUID id) {
        return new OfflinePlayer() {
            @Override
            public String getName() { return name; }

            @Override
            public UUID getUniqueId() { return id; }
        };
    }

    /** A declared default (true, false, op, not op), else ops only. */
    boolean permissionDefault(String node, boolean op) {
        for (Plugin plugin : pluginManager.plugins.values()) {
            Map<String, Object> permission = plugin.getDescription().getPermissions().get(node);
            if (permission == null || permission.get("default") == null) continue;
            String value = String.valueOf(permission.get("default")).toLowerCase();
            return value.equals("true") || (value.equals("op") && op) || (value.equals("not op") && !op);
        }
        return op;
    }

    public StandInWorld createWorld(String name) {
        return worlds.computeIfAbsent(name, n -> new StandInWorld(this, n));
    }

    // ---- plugins

    /** Loads the plugin whose plugin.yml the class loader holds. */
    public JavaPlugin loadPlugin(ClassLoader classLoader) throws IOException, ReflectiveOperationException {
        JavaPlugin plugin = loader.loadPlugin(classLoader, pluginsFolder);
        pluginManager.plugins.put(plugin.getName(), plugin);
        return plugin;
    }

    /** Loads every jar in the plugins folder, then enables them. */
    public void loadPlugins() throws IOException, ReflectiveOperationException {
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) return;
        for (File jar : jars) loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
        for (Plugin plugin : new ArrayList<>(pluginManager.plugins.values())) enablePlugin(plugin);
    }

    /** Adds a plugin built in code (the GriefPrevention and PlaceholderAPI stand-ins) and enables it. */
    public JavaPlugin addPlugin(JavaPlugin plugin, String name) {
        loader.initPlugin(plugin, new PluginDescriptionFile(name, "1.0", plugin.getClass().getName()), pluginsFolder);
        pluginManager.plugins.put(name, plugin);
        enablePlugin(plugin);
        return plugin;
    }

    public void enablePlugin(Plugin plugin) { loader.enablePlugin((JavaPlugin) plugin); }

    /** As the server does: the plugin's onDisable, then its listeners and tasks are dropped. */
    public void disablePlugin(Plugin plugin) {
        loader.disablePlugin((JavaPlugin) plugin);
        HandlerList.unregisterAll(plugin);
        scheduler.cancelTasks(plugin);
    }

    /** Disables every plugin, the last loaded first. */
    public void stop() {
        List<Plugin> loaded = new ArrayList<>(pluginManager.plugins.values());
        Collections.reverse(loaded);
        for (Plugin plugin : loaded) if (plugin.isEnabled()) disablePlugin(plugin);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    // ---- what players do

    public StandInPlayer join(String name, Location at) {
        StandInPlayer player = new StandInPlayer(this, name, at);
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player, name + " joined the game"));
        return player;
    }

    public void quit(StandInPlayer player) {
        pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
        players.remove(player);
    }

    /** Moves the player unless the move is cancelled or a listener teleported it meanwhile. */
    public void move(StandInPlayer player, Location to) {
        int teleports = player.getTeleports();
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to.clone());
        pluginManager.callEvent(event);
        if (!event.isCancelled() && player.getTeleports() == teleports) player.setLocation(event.getTo());
    }

    public void sneak(StandInPlayer player, boolean sneaking) {
        PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(player, sneaking);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) player.setSneaking(sneaking);
    }

    /**
     * Places the held item as a block facing the given way: a shulker box takes the item's name and
     * contents. A cancelled placement is undone; otherwise one item is used up outside creative.
     */
    public boolean place(StandInPlayer player, Block block, ItemStack inHand, BlockFace facing) {
        int amount = inHand.getAmount();
        setBlock(block, inHand, facing);
        BlockPlaceEvent event = new BlockPlaceEvent(block, inHand, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            block.setType(org.bukkit.Material.AIR);
            inHand.setAmount(amount);
            return false;
        }
        if (player.getGameMode() != GameMode.CREATIVE) inHand.setAmount(amount - 1);
        return true;
    }

    private static void setBlock(Block block, ItemStack item, BlockFace facing) {
        block.setType(item.getType());
        Cell cell = ((StandInBlock) block).cell();
        cell.facing = facing;
        Meta meta = (Meta) item.getItemMeta();
        if (meta == null) return;
        if (meta.hasDisplayName()) cell.customName = meta.getDisplayName();
        if (meta.contents != null) cell.items = meta.contents.clone();
    }

    /**
     * Breaks the block unless the break is cancelled, and drops it: a shulker box drops as an item
     * of its colour named as the box was, with its contents. Returns the dropped item, or null.
     */
    public StandInItem breakBlock(StandInPlayer player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return null;
        ItemStack drop = new ItemStack(block.getType());
        if (block.getState() instanceof ShulkerBox) {
            ShulkerBox box = (ShulkerBox) block.getState();
            Meta meta = (Meta) drop.getItemMeta();
            if (box.getCustomName() != null) meta.setDisplayName(box.getCustomName());
            if (Arrays.stream(box.getInventory().getContents()).anyMatch(i -> i != null)) meta.contents = box.getInventory().getContents();
            drop.setItemMeta(meta);
        }
        block.setType(org.bukkit.Material.AIR);
        return ((StandInBlock) block).getWorld().dropItem(block.getLocation().add(0.5, 0.5, 0.5), drop);
    }

    /** A right click on a block with the main hand; a shulker box opens unless a listener objects. */
    public boolean rightClick(StandInPlayer player, Block block, ItemStack inHand) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, inHand, block, BlockFace.UP, EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        if (event.isCancelled() || !(block.getState() instanceof ShulkerBox)) return false;
        InventoryOpenEvent open = new InventoryOpenEvent(((ShulkerBox) block.getState()).getInventory(), player);
        pluginManager.callEvent(open);
        if (open.isCancelled()) return false;
        player.openInventory(open.getInventory());
        return true;
    }

    /** Takes the result of a crafting grid; unless cancelled it goes into the inventory. */
    public boolean craft(StandInPlayer player, Recipe recipe, ItemStack result) {
        StandInInventory grid = new StandInInventory(9, null);
        grid.setResult(result.clone());
        CraftItemEvent event = new CraftItemEvent(recipe, grid, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        player.getInventory().add(grid.getResult());
        return true;
    }

    /** The player walks over an item: unless cancelled, as much as fits goes into the inventory. */
    public void pickup(StandInPlayer player, StandInItem item) {
        EntityPickupItemEvent event = new EntityPickupItemEvent(player, item, 0);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        ItemStack stack = item.getItemStack();
        int left = player.getInventory().add(stack);
        if (left == 0) {
            item.remove();
        } else {
            stack.setAmount(left);
            item.setItemStack(stack);
        }
    }

    /** Blows up the blocks that the listeners leave in the list. */
    public void explode(Location at, List<Block> blocks) {
        EntityExplodeEvent event = new EntityExplodeEvent(null, at, new ArrayList<>(blocks), 1f);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        for (Block block : event.blockList()) block.setType(org.bukkit.Material.AIR);
    }

    /** A dispenser places the item as a block in front of it, unless the dispense is cancelled. */
    public boolean dispense(Block dispenser, ItemStack item) {
        BlockDispenseEvent event = new BlockDispenseEvent(dispenser, item.clone());
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        BlockFace facing = ((Directional) dispenser.getBlockData()).getFacing();
        setBlock(dispenser.getRelative(facing), item, facing);
        return true;
    }
}
