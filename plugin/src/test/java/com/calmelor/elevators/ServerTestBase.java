package com.calmelor.elevators;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.ShulkerBox;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

/**
 * A stand-in server in a new folder with the plugin loaded from the test class path, as the
 * launcher loads it from its jar.
 */
public abstract class ServerTestBase {

    protected File folder;
    protected StandInServer server;
    protected StandInWorld world;
    protected JavaPlugin plugin;

    @Before
    public void startServer() throws Exception {
        folder = Files.createTempDirectory("elevators").toFile();
        server = new StandInServer(folder);
        world = server.createWorld("world");
        beforeEnable();
        plugin = server.loadPlugin(getClass().getClassLoader());
        server.enablePlugin(plugin);
    }

    /** Runs before the plugin is enabled: a place to write its config or add other plugins. */
    protected void beforeEnable() throws Exception {
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected File dataFile(String name) {
        return new File(folder, "plugins/Elevators/" + name);
    }

    /** Restarts the plugin, so that it reads its config.yml again. */
    protected void restart() {
        server.disablePlugin(plugin);
        server.enablePlugin(plugin);
    }

    /** Sets a value in config.yml and restarts the plugin. */
    protected void configure(String path, Object value) throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        config.set(path, value);
        config.save(dataFile("config.yml"));
        restart();
    }

    protected ItemStack elevatorItem(Material box) {
        return com.calmelor.elevators.objects.BaseElevators.getDefaultClass().createElevator(box, 1);
    }

    /** A locale message as the plugin sends it. */
    protected static String message(String key) {
        return ChatColor.translateAlternateColorCodes('&', com.calmelor.elevators.objects.BaseElevators.locale.get(key));
    }

    /** A player places an elevator of the default type at the given height. */
    protected ShulkerBox placeElevator(int y, Material box) {
        StandInPlayer builder = server.join("builder" + y, new Location(world, 0.5, y + 1, 0.5));
        Block block = world.getBlockAt(0, y, 0);
        server.place(builder, block, elevatorItem(box), BlockFace.NORTH);
        server.quit(builder);
        return (ShulkerBox) block.getState();
    }

    /** Two elevators of the default type, at 64 and 70, and a player standing on the lower one. */
    protected StandInPlayer twoElevators() {
        placeElevator(64, Material.WHITE_SHULKER_BOX);
        placeElevator(70, Material.WHITE_SHULKER_BOX);
        return playerOn(64);
    }

    /** A player standing on top of the block at height y. */
    protected StandInPlayer playerOn(int y) {
        return server.join("rider", new Location(world, 0.5, y + 1, 0.5, 90, 10));
    }
}
