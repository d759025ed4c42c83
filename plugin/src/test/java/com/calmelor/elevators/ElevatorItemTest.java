/*
 * Tests elevator items from crafting to pickup: recipes and dyeing gated by permissions, placement
 * that tags the box, empties it and turns it upward, dispenser placement finished a tick later,
 * breaking and stacking on pickup, and the block's refusal of opening, hoppers, pistons and
 * explosions. Each test builds its scene through the inherited server and world, makes tagged
 * boxes with elevatorItem or placeElevator, and checks the outcome with
 * ElevatorsAPI.getElevatorType, which yields the default type for an elevator and null for a plain
 * box.
 */
package com.calmelor.elevators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.data.Directional;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Test;

import standin.Meta;
import standin.StandInInventory;
import standin.StandInItem;
import standin.StandInPlayer;

/** Crafting, dyeing, placing, breaking and picking up elevators, and their protections. */
public class ElevatorItemTest extends ServerTestBase {

    /**
     * Every elevator in these tests is expected to be of the default type, so checks compare
     * against it with assertSame.
     */
    private ElevatorType type() {
        return BaseElevators.getDefaultClass();
    }

    private StandInPlayer player() {
        return server.join("steve", new Location(world, 0.5, 64, 0.5));
    }

    /**
     * Recipe keys follow the pattern elevators:default_classic_<colour>, so "red" looks up
     * elevators:default_classic_red.
     */
    private ShapedRecipe recipe(String color) {
        return (ShapedRecipe) server.getRecipe(new NamespacedKey("elevators", "default_classic_" + color));
    }

    @Test
    public void craftingGivesAnElevatorOnlyWithTheRecipesPermission() {
        StandInPlayer player = player();
        // With default permissions the craft succeeds and puts the result in slot 0: a red box,
        // named Elevator in red and tagged with the default type.
        assertTrue(server.craft(player, recipe("red"), recipe("red").getResult()));
        ItemStack crafted = player.getInventory().getItem(0);
        assertEquals(Material.RED_SHULKER_BOX, crafted.getType());
        assertEquals(ChatColor.RED + "Elevator", crafted.getItemMeta().getDisplayName());
        assertSame(type(), ElevatorsAPI.getElevatorType(crafted));

        // Denying the classic wildcard and granting only white narrows crafting to that colour;
        // the refused red craft sends exactly one cantCreateMessage and nothing else.
        player.setPermission("elevators.craft.classic.*", false);
        player.setPermission("elevators.craft.classic.white", true);
        assertTrue(server.craft(player, recipe("white"), recipe("white").getResult()));
        assertFalse(server.craft(player, recipe("red"), recipe("red").getResult()));
        assertEquals(Collections.singletonList(message("cantCreateMessage")), player.messages);

        // The recipe is discovered for the player while online and no longer discovered once the
        // player quits.
        NamespacedKey key = recipe("red").getKey();
        assertTrue(player.hasDiscovered(key));
        server.quit(player);
        assertFalse(player.hasDiscovered(key));
    }

    @Test
    public void dyeingNeedsTheDyePermission() {
        StandInPlayer player = player();
        // Uses the vanilla shulker box colouring key; the blue elevator passed as the crafted
        // result makes this a dye to blue.
        ShapedRecipe dye = new ShapedRecipe(new NamespacedKey("minecraft", "shulker_box_coloring"), new ItemStack(Material.SHULKER_BOX));
        assertTrue(server.craft(player, dye, elevatorItem(Material.BLUE_SHULKER_BOX)));
        // Both the plain and the wildcard dye permission must be denied before dyeing is refused
        // with one cantDyeMessage; granting elevators.dye.blue alone then allows the blue result
        // again.
        player.setPermission("elevators.dye", false);
        player.setPermission("elevators.dye.*", false);
        assertFalse(server.craft(player, dye, elevatorItem(Material.BLUE_SHULKER_BOX)));
        assertEquals(Collections.singletonList(message("cantDyeMessage")), player.messages);
        player.setPermission("elevators.dye.blue", true);
        assertTrue(server.craft(player, dye, elevatorItem(Material.BLUE_SHULKER_BOX)));
    }

    @Test
    public void aPlacedElevatorIsMarkedEmptiedAndFacesUp() {
        // Filling the item with a diamond shows that placing empties the box: slot 0 is null
        // afterwards. Although placed against NORTH, the box ends facing UP under the default
        // settings.
        ItemStack item = elevatorItem(Material.WHITE_SHULKER_BOX);
        Meta meta = (Meta) item.getItemMeta();
        meta.contents = new ItemStack[] {new ItemStack(Material.DIAMOND)};
        item.setItemMeta(meta);
        Block block = world.getBlockAt(0, 64, 0);
        assertTrue(server.place(player(), block, item, BlockFace.NORTH));
        ShulkerBox box = (ShulkerBox) block.getState();
        assertSame(type(), ElevatorsAPI.getElevatorType(box));
        assertNull(box.getInventory().getItem(0));
        assertEquals(BlockFace.UP, ((Directional) box.getBlockData()).getFacing());
    }

    @Test
    public void withoutForceFacingUpwardsAPlacedElevatorKeepsItsFacing() throws Exception {
        // With forceFacingUpwards set to false the block is still tagged, but keeps the NORTH
        // facing the placement gave it.
        configure("forceFacingUpwards", false);
        Block block = world.getBlockAt(0, 64, 0);
        server.place(player(), block, elevatorItem(Material.WHITE_SHULKER_BOX), BlockFace.NORTH);
        assertSame(type(), ElevatorsAPI.getElevatorType(block));
        assertEquals(BlockFace.NORTH, ((Directional) block.getBlockData()).getFacing());
    }

    @Test
    public void aDispensedElevatorIsSetUpTheNextTick() {
        // The dispenser at y 63 puts the box at y 64; straight after dispensing that block is not
        // yet tagged, and only after one tick does it carry the default type.
        Block dispenser = world.getBlockAt(0, 63, 0);
        dispenser.setType(Material.DISPENSER);
        server.place(player(), dispenser, new ItemStack(Material.DISPENSER), BlockFace.UP);
        assertTrue(server.dispense(dispenser, elevatorItem(Material.WHITE_SHULKER_BOX)));
        Block block = world.getBlockAt(0, 64, 0);
        assertNull(ElevatorsAPI.getElevatorType(block));
        server.tick(1);
        assertSame(type(), ElevatorsAPI.getElevatorType(block));
    }

    @Test
    public void inADisabledWorldPlacingIsCancelled() throws Exception {
        // With the test world listed under disabled-worlds the place call returns false, the block
        // stays air and the player gets worldDisabledMessage once.
        configure("disabled-worlds", Collections.singletonList("world"));
        StandInPlayer player = player();
        Block block = world.getBlockAt(0, 64, 0);
        assertFalse(server.place(player, block, elevatorItem(Material.WHITE_SHULKER_BOX), BlockFace.UP));
        assertEquals(Material.AIR, block.getType());
        assertEquals(Collections.singletonList(message("worldDisabledMessage")), player.messages);
    }

    @Test
    public void aBrokenElevatorDropsAnElevatorThatPicksUpAsOne() {
        // Breaking the lime elevator drops an item entity that still carries the type; picking it
        // up removes the entity and yields a lime box, named Elevator in red and still tagged.
        placeElevator(64, Material.LIME_SHULKER_BOX);
        StandInPlayer player = player();
        StandInItem drop = server.breakBlock(player, world.getBlockAt(0, 64, 0));
        assertSame(type(), ElevatorsAPI.getElevatorType(drop.getItemStack()));
        server.pickup(player, drop);
        assertTrue(drop.isDead());
        ItemStack picked = player.getInventory().getItem(0);
        assertEquals(Material.LIME_SHULKER_BOX, picked.getType());
        assertEquals(ChatColor.RED + "Elevator", picked.getItemMeta().getDisplayName());
        assertSame(type(), ElevatorsAPI.getElevatorType(picked));
    }

    @Test
    public void pickedUpElevatorsStackUpToTheTypesStackSize() {
        StandInPlayer player = player();
        // Fills slots 2 to 35 with full stone stacks so only slots 0 and 1 are free. With the
        // default type's stack size of 16, 40 elevators go in as 16 + 16 and 8 stay on the ground,
        // so the item entity survives.
        for (int i = 2; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        ItemStack elevators = elevatorItem(Material.WHITE_SHULKER_BOX);
        elevators.setAmount(40);
        StandInItem item = world.dropItem(new Location(world, 0, 64, 0), elevators);
        server.pickup(player, item);
        assertEquals(16, player.getInventory().getItem(0).getAmount());
        assertEquals(16, player.getInventory().getItem(1).getAmount());
        assertEquals(8, item.getItemStack().getAmount());
        assertFalse(item.isDead());
    }

    @Test
    public void elevatorsCantBeOpenedMovedPushedOrBlownUp() throws Exception {
        ShulkerBox box = placeElevator(64, Material.WHITE_SHULKER_BOX);
        StandInPlayer player = player();
        // Right-clicking an elevator is refused and leaves no inventory open.
        assertFalse(server.rightClick(player, box.getBlock(), null));
        assertNull(player.getOpenInventory());

        // A five-slot inventory plays the hopper; moving an item out of the elevator and into it
        // are both cancelled.
        StandInInventory hopper = new StandInInventory(5, null);
        InventoryMoveItemEvent out = new InventoryMoveItemEvent(box.getInventory(), new ItemStack(Material.STONE), hopper, true);
        InventoryMoveItemEvent in = new InventoryMoveItemEvent(hopper, new ItemStack(Material.STONE), box.getInventory(), true);
        server.getPluginManager().callEvent(out);
        server.getPluginManager().callEvent(in);
        assertTrue(out.isCancelled() && in.isCancelled());

        Block stone = world.getBlockAt(1, 64, 0);
        stone.setType(Material.STONE);
        // A piston at x 2 pushing west would move the stone and the elevator behind it; the whole
        // push is cancelled because the elevator is among the moved blocks.
        BlockPistonExtendEvent push = new BlockPistonExtendEvent(world.getBlockAt(2, 64, 0), Arrays.asList(stone, box.getBlock()), BlockFace.WEST);
        server.getPluginManager().callEvent(push);
        assertTrue(push.isCancelled());

        // The blast removes the stone but spares the elevator; once classes.DEFAULT.canExplode is
        // true, the next blast removes the elevator too.
        server.explode(box.getLocation(), Arrays.asList(box.getBlock(), stone));
        assertEquals(Material.WHITE_SHULKER_BOX, box.getBlock().getType());
        assertEquals(Material.AIR, stone.getType());
        configure("classes.DEFAULT.canExplode", true);
        server.explode(box.getLocation(), Collections.singletonList(box.getBlock()));
        assertEquals(Material.AIR, box.getBlock().getType());
    }

    @Test
    public void aPlainShulkerBoxStaysAnOrdinaryBox() {
        Block block = world.getBlockAt(0, 64, 0);
        StandInPlayer player = player();
        // A box placed from a plain item stays untagged, so right-clicking it succeeds and a
        // hopper move out of it is not cancelled.
        server.place(player, block, new ItemStack(Material.WHITE_SHULKER_BOX), BlockFace.UP);
        assertNull(ElevatorsAPI.getElevatorType(block));
        assertTrue(server.rightClick(player, block, null));
        InventoryMoveItemEvent out = new InventoryMoveItemEvent(((ShulkerBox) block.getState()).getInventory(),
                new ItemStack(Material.STONE), new StandInInventory(5, null), true);
        server.getPluginManager().callEvent(out);
        assertFalse(out.isCancelled());
    }

    @Test
    public void anAnvilRenameKeepsTheElevator() {
        // A three-slot anvil with the elevator in slot 0; the prepared result is a plain box
        // renamed Lift, and after the event it carries the elevator type while keeping that name.
        StandInInventory anvil = new StandInInventory(3, null);
        ItemStack elevator = elevatorItem(Material.WHITE_SHULKER_BOX);
        anvil.setItem(0, elevator);
        ItemStack renamed = new ItemStack(Material.WHITE_SHULKER_BOX);
        ItemMeta meta = renamed.getItemMeta();
        meta.setDisplayName("Lift");
        renamed.setItemMeta(meta);
        PrepareAnvilEvent event = new PrepareAnvilEvent(anvil, renamed);
        server.getPluginManager().callEvent(event);
        assertSame(type(), ElevatorsAPI.getElevatorType(event.getResult()));
        assertEquals("Lift", event.getResult().getItemMeta().getDisplayName());
    }
}
