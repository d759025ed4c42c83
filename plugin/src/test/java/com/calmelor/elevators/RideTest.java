/*
 * Tests riding: a jump, seen as a 0.42 rise from rest or as Paper's jump event, takes the player
 * to the nearest matching elevator above, and a sneak to the one below. Tests place tagged boxes,
 * stand a player on one with playerOn or twoElevators, and check the landing height. Config
 * changes cover colour and type matching, search limits, permissions, actions, sounds and disabled
 * worlds, and a listener shows that cancelling ElevatorUseEvent stops a ride.
 */
package com.calmelor.elevators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmelor.elevators.events.ElevatorUseEvent;
import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.util.PaperListener;
import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

import standin.StandInPlayer;

/** Jumping rides up, sneaking rides down (BaseListener.onJump and onSneak as the plugin registers them). */
public class RideTest extends ServerTestBase {

    /** A jump: up 0.42, then back down where no elevator took the player. */
    private void jump(StandInPlayer player) {
        // If the rise was not turned into a ride the player is still exactly 0.42 higher and is
        // moved back to the start, so the next jump again begins from rest; after a ride the
        // height differs and nothing is undone.
        Location start = player.getLocation();
        server.move(player, start.clone().add(0, 0.42, 0));
        if (player.getLocation().getY() == start.getY() + 0.42) server.move(player, start);
    }

    /**
     * Standing on the elevator at y means being at y + 1, e.g. 71 for the one at 70.
     */
    private void assertStandsOn(int y, StandInPlayer player) {
        assertEquals(y + 1, player.getLocation().getY(), 1e-9);
    }

    @Test
    public void jumpRidesUpToTheElevatorAbove() {
        StandInPlayer player = twoElevators();
        jump(player);
        // The landing is centred on the block at x 0.5, z 0.5, one above the elevator at 70, with
        // yaw 90 and pitch 10, and the player hears one blaze shoot sound.
        assertEquals(new Location(world, 0.5, 71, 0.5, 90, 10), player.getLocation());
        assertEquals(Collections.singletonList(Sound.ENTITY_BLAZE_SHOOT), player.sounds);
    }

    @Test
    public void sneakRidesDownToTheElevatorBelow() {
        placeElevator(64, Material.WHITE_SHULKER_BOX);
        placeElevator(70, Material.WHITE_SHULKER_BOX);
        StandInPlayer player = playerOn(70);
        server.sneak(player, true);
        assertEquals(new Location(world, 0.5, 65, 0.5, 90, 10), player.getLocation());
    }

    @Test
    public void papersJumpEventRidesUp() {
        StandInPlayer player = twoElevators();
        new PaperListener().onJump(new PlayerJumpEvent(player, player.getLocation(), player.getLocation().add(0, 0.42, 0)));
        assertStandsOn(70, player);
    }

    @Test
    public void theNearestMatchingElevatorIsTaken() {
        // Going up from 64, the red box at 67 and the white box at 68 with a chest on it at 69 are
        // passed over, so the ride lands on 72; sneaking down from 72 skips them too and lands on
        // 64.
        placeElevator(64, Material.WHITE_SHULKER_BOX);
        placeElevator(67, Material.RED_SHULKER_BOX);
        world.getBlockAt(0, 69, 0).setType(Material.CHEST);
        placeElevator(68, Material.WHITE_SHULKER_BOX);
        placeElevator(72, Material.WHITE_SHULKER_BOX);
        StandInPlayer player = playerOn(64);
        jump(player);
        assertStandsOn(72, player);
        server.sneak(player, false);
        server.sneak(player, true);
        assertStandsOn(64, player);
    }

    @Test
    public void otherTypesAndColoursCountWhereTheTypeSaysSo() throws Exception {
        // With checkColor false the red box at 66 counts for a white one. Then a box at 68 tagged
        // with type OTHER is passed over, so the next jump lands on 70.
        configure("classes.DEFAULT.checkColor", false);
        placeElevator(64, Material.WHITE_SHULKER_BOX);
        placeElevator(66, Material.RED_SHULKER_BOX);
        StandInPlayer player = playerOn(64);
        jump(player);
        assertStandsOn(66, player);

        configure("classes.OTHER.displayName", "Other");
        world.getBlockAt(0, 68, 0).setType(Material.WHITE_SHULKER_BOX);
        BaseElevators.getTag().fixPlacedBlock((org.bukkit.block.ShulkerBox) world.getBlockAt(0, 68, 0).getState(),
                BaseElevators.getElevatorClass("OTHER"));
        placeElevator(70, Material.WHITE_SHULKER_BOX);
        jump(player);
        assertStandsOn(70, player);
    }

    @Test
    public void distanceSolidBlocksObstructionAndHeightLimitTheSearch() throws Exception {
        // The elevator at 90 is 26 blocks up, beyond the default maxDistance, so the first jump
        // stays. With distance unlimited (-1), two stone blocks exceed maxSolidBlocks 1; with one
        // removed, stone at 92 sits on the target; a torch there is allowed, but max-height 90
        // still stops the ride until it is raised to 256.
        placeElevator(64, Material.WHITE_SHULKER_BOX);
        placeElevator(90, Material.WHITE_SHULKER_BOX);
        StandInPlayer player = playerOn(64);
        jump(player);
        assertStandsOn(64, player);

        configure("classes.DEFAULT.maxDistance", -1);
        configure("classes.DEFAULT.maxSolidBlocks", 1);
        world.getBlockAt(0, 70, 0).setType(Material.STONE);
        world.getBlockAt(0, 75, 0).setType(Material.STONE);
        jump(player);
        assertStandsOn(64, player);

        world.getBlockAt(0, 75, 0).setType(Material.AIR);
        world.getBlockAt(0, 92, 0).setType(Material.STONE);
        jump(player);
        assertStandsOn(64, player);

        world.getBlockAt(0, 92, 0).setType(Material.TORCH);
        configure("max-height", 90);
        jump(player);
        assertStandsOn(64, player);

        configure("max-height", 256);
        jump(player);
        assertStandsOn(90, player);
    }

    @Test
    public void onlyAJumpFromRestRides() {
        StandInPlayer player = twoElevators();
        // A 0.5 rise is not a jump, so the player stays at 65.5; a flying player's jump does not
        // ride either.
        server.move(player, player.getLocation().add(0, 0.5, 0));
        assertEquals(65.5, player.getLocation().getY(), 1e-9);
        server.move(player, player.getLocation().add(0, -0.5, 0));
        player.setFlying(true);
        jump(player);
        assertStandsOn(64, player);
    }

    @Test
    public void withoutPermissionThePlayerIsToldOncePerCooldownAndStays() {
        StandInPlayer player = twoElevators();
        // The two refused jumps send only one cantUseMessage between them, since the message is
        // limited per cooldown; granting elevators.use.white then lets the white elevator carry
        // the player.
        player.setPermission("elevators.use.*", false);
        jump(player);
        jump(player);
        assertStandsOn(64, player);
        assertEquals(Collections.singletonList(message("cantUseMessage")), player.messages);

        player.setPermission("elevators.use.white", true);
        jump(player);
        assertStandsOn(70, player);
    }

    @Test
    public void aCancelledUseEventStopsTheRide() {
        placeElevator(64, Material.WHITE_SHULKER_BOX);
        placeElevator(70, Material.WHITE_SHULKER_BOX);
        // Registered for the plugin, this listener cancels any use whose direction is 0; the sneak
        // ride down has that direction, so the player stays on 70.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onUse(ElevatorUseEvent e) {
                e.setCancelled(e.getDirection() == 0);
            }
        }, plugin);
        StandInPlayer player = playerOn(70);
        server.sneak(player, true);
        assertStandsOn(70, player);
    }

    @Test
    public void theTypesActionsAndSoundFollowTheRide() throws Exception {
        // %floor% and %old_floor% become 1 and 2, counting elevators from the bottom, %player%
        // becomes rider and &a the colour code, while %player_name% is left as is without
        // PlaceholderAPI and the bogus line adds no message. With worldSounds false only the rider
        // hears the sound, not the bystander.
        configure("classes.DEFAULT.actions.down", Arrays.asList("message: &aFloor %floor% from %old_floor%, %player% %player_name%", "bogus"));
        configure("worldSounds", false);
        placeElevator(64, Material.WHITE_SHULKER_BOX);
        placeElevator(70, Material.WHITE_SHULKER_BOX);
        StandInPlayer bystander = server.join("bystander", new Location(world, 5, 64, 5));
        StandInPlayer player = playerOn(70);
        server.sneak(player, true);
        assertEquals(Collections.singletonList("\u00a7aFloor 1 from 2, rider %player_name%"), player.messages);
        assertEquals(Collections.singletonList(Sound.ENTITY_BLAZE_SHOOT), player.sounds);
        assertTrue(bystander.sounds.isEmpty());
    }

    @Test
    public void inADisabledWorldNobodyRides() throws Exception {
        configure("disabled-worlds", Collections.singletonList("world"));
        // Boxes are tagged with fixPlacedBlock instead of being placed, since placing is refused
        // in a disabled world; both the jump and the sneak are then refused, each with
        // worldDisabledMessage.
        world.getBlockAt(0, 64, 0).setType(Material.WHITE_SHULKER_BOX);
        BaseElevators.getTag().fixPlacedBlock((org.bukkit.block.ShulkerBox) world.getBlockAt(0, 64, 0).getState(), BaseElevators.getDefaultClass());
        world.getBlockAt(0, 60, 0).setType(Material.WHITE_SHULKER_BOX);
        BaseElevators.getTag().fixPlacedBlock((org.bukkit.block.ShulkerBox) world.getBlockAt(0, 60, 0).getState(), BaseElevators.getDefaultClass());
        StandInPlayer player = playerOn(64);
        jump(player);
        server.sneak(player, true);
        assertStandsOn(64, player);
        assertEquals(Arrays.asList(message("worldDisabledMessage"), message("worldDisabledMessage")), player.messages);
    }
}
