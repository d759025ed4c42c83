/*
 * Tests the plugin's lifecycle: enabling writes config.yml and the material list, registers the
 * DEFAULT type and its recipes, and disabling removes recipes and join listeners. Type setters
 * write back to config.yml, onReload and restart read it again, and an older material list is
 * merged into the bundled one.
 */
package com.calmelor.elevators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmelor.elevators.objects.BaseElevators;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.RegisteredListener;
import org.junit.Test;

import standin.StandInPlayer;

public class MainTest extends ServerTestBase {

    /**
     * The white recipe of the default classic type serves as the marker that recipes are
     * registered.
     */
    private static final NamespacedKey WHITE_RECIPE = new NamespacedKey("elevators", "default_classic_white");

    @Test
    public void enableWritesFilesRegistersTheDefaultTypeAndAnswersEvents() throws Exception {
        assertTrue(dataFile("config.yml").isFile());
        List<String> materials = Files.readAllLines(dataFile("nonobstructiveMaterials.txt").toPath());
        assertEquals("version: 1.17", materials.get(0));
        assertEquals("DEFAULT", BaseElevators.getDefaultClass().getTypeName());
        assertNotNull(server.getRecipe(WHITE_RECIPE));

        StandInPlayer player = server.join("steve", new Location(world, 0, 64, 0));
        assertTrue(player.hasDiscovered(WHITE_RECIPE));

        // After disabling, the recipe is gone, no join listener belongs to the plugin, and a newly
        // joining player discovers nothing.
        server.disablePlugin(plugin);
        assertNull(server.getRecipe(WHITE_RECIPE));
        for (RegisteredListener listener : PlayerJoinEvent.getHandlerList().getRegisteredListeners()) {
            assertFalse(listener.getPlugin() == plugin);
        }
        assertFalse(server.join("alex", new Location(world, 0, 64, 0)).hasDiscovered(WHITE_RECIPE));
    }

    @Test
    public void settersWriteTheTypesSectionAndReloadReadsTheFileAgain() throws Exception {
        // setMaxDistance(5) is saved at once under classes.DEFAULT.maxDistance; an edit then made
        // to the file shows after onReload, which also registers the recipes again.
        BaseElevators.getDefaultClass().setMaxDistance(5);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        assertEquals(5, config.get("classes.DEFAULT.maxDistance"));
        config.set("classes.DEFAULT.maxStackSize", 3);
        config.save(dataFile("config.yml"));
        Main.getInstance().getElevators().onReload();
        assertEquals(3, BaseElevators.getDefaultClass().getMaxStackSize());
        assertNotNull(server.getRecipe(WHITE_RECIPE));

        // setCheckClass(false) must survive restart, so the value is expected to be persisted as
        // well.
        BaseElevators.getDefaultClass().setCheckClass(false);
        restart();
        assertFalse(BaseElevators.getDefaultClass().checksElevatorType());
    }

    @Test
    public void anOldMaterialListIsMergedIntoTheBundledOne() throws Exception {
        // A 1.16 list with STONE and LADDER becomes, after restart, the 1.17 list with AIR, LADDER
        // only once and STONE appended last; both then count as non-obstructive.
        Files.write(dataFile("nonobstructiveMaterials.txt").toPath(), Arrays.asList("version: 1.16", "STONE", "LADDER"));
        restart();
        List<String> materials = Files.readAllLines(dataFile("nonobstructiveMaterials.txt").toPath());
        assertEquals("version: 1.17", materials.get(0));
        assertTrue(materials.contains("AIR"));
        assertEquals(1, java.util.Collections.frequency(materials, "LADDER"));
        assertEquals("STONE", materials.get(materials.size() - 1));
        assertFalse(BaseElevators.isObstructive(org.bukkit.Material.STONE));
        assertFalse(BaseElevators.isObstructive(org.bukkit.Material.LADDER));
    }
}
