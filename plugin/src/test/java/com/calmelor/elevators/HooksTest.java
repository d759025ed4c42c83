/*
 * Tests the plugin's hooks into GriefPrevention, PlaceholderAPI, the update check and bStats.
 * beforeEnable adds both plugins and writes a bStats config with enabled: false; claim tests then
 * place elevators at y 64 and 70 inside a claim owned by owner and check which sneaks ride down.
 * The placeholder test checks that %player_name% is filled in messages, and the update test runs a
 * local HTTP server whose request path picks the version it answers, waiting on a request count
 * before each join.
 */
package com.calmelor.elevators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmelor.elevators.objects.BaseElevators;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.ShulkerBox;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.Test;

import standin.StandInPlayer;

/** GriefPrevention claims, PlaceholderAPI, the update notice and metrics, as the plugin hooks them. */
public class HooksTest extends ServerTestBase {

    /**
     * Set by claimedElevators; the claim's owner, standing inside it at x 5.5, z 5.5.
     */
    private StandInPlayer owner;

    @Override
    protected void beforeEnable() throws Exception {
        server.addPlugin(new GriefPrevention(), "GriefPrevention");
        server.addPlugin(new PlaceholderAPIPlugin(), "PlaceholderAPI");
        Files.write(new File(folder, "plugins/bStats/config.yml").toPath(), Collections.singletonList("enabled: false"));
    }

    /**
     * The claim spans x and z from -10 to 10 and y 0 to 255, so both elevators at (0, 64, 0) and
     * (0, 70, 0) lie in it; the top one is returned.
     */
    private ShulkerBox claimedElevators() {
        owner = server.join("owner", new Location(world, 5.5, 64, 5.5));
        Claim claim = new Claim(new Location(world, -10, 0, -10), new Location(world, 10, 255, 10), owner.getUniqueId());
        GriefPrevention.instance.dataStore.addClaim(claim);
        placeElevator(64, Material.WHITE_SHULKER_BOX);
        return placeElevator(70, Material.WHITE_SHULKER_BOX);
    }

    /**
     * Right-clicking while sneaking is the gesture that toggles protection, as the owner's
     * messages show; sneak is released again so later sneaks start afresh.
     */
    private void toggle(ShulkerBox box, StandInPlayer player) {
        server.sneak(player, true);
        server.rightClick(player, box.getBlock(), null);
        server.sneak(player, false);
    }

    @Test
    public void aProtectedElevatorInAClaimServesOnlyPlayersWithAccess() throws Exception {
        ShulkerBox top = claimedElevators();
        toggle(top, owner);
        assertEquals(Collections.singletonList(message("elevatorNowProtected")), owner.messages);

        // Once the top elevator is protected, the stranger's sneak leaves them at y 71, on that
        // elevator, and tells them whose permission is missing.
        StandInPlayer stranger = playerOn(70);
        server.sneak(stranger, true);
        assertEquals(71, stranger.getLocation().getY(), 1e-9);
        assertEquals(Collections.singletonList(ChatColor.RED + "You don't have owner's permission to use that."), stranger.messages);

        // The stranger's toggle changes nothing, since the owner's next toggle reports
        // unprotected; after that a fresh sneak, released then pressed, rides the stranger down to
        // y 65.
        toggle(top, stranger);
        toggle(top, owner);
        assertEquals(message("elevatorNowUnprotected"), owner.messages.get(1));
        server.sneak(stranger, false);
        server.sneak(stranger, true);
        assertEquals(65, stranger.getLocation().getY(), 1e-9);
    }

    @Test
    public void claimProtectionDefaultAndSupportClaimsDecideTheCheck() throws Exception {
        // With claimProtectionDefault true an elevator in a claim is protected without any toggle,
        // so the stranger stays at 71; turning supportClaims off drops the claim check and the
        // next sneak rides down to 65.
        configure("claimProtectionDefault", true);
        claimedElevators();
        StandInPlayer stranger = playerOn(70);
        server.sneak(stranger, true);
        assertEquals(71, stranger.getLocation().getY(), 1e-9);

        configure("supportClaims", false);
        server.sneak(stranger, false);
        server.sneak(stranger, true);
        assertEquals(65, stranger.getLocation().getY(), 1e-9);
    }

    @Test
    public void messagesGetTheirPlaceholdersFilled() throws Exception {
        // Both the up action's message and cantUseMessage contain %player_name%, which is filled
        // with the player's name, rider, in each.
        configure("classes.DEFAULT.actions.up", Collections.singletonList("message: Up, %player_name%"));
        configure("locale.cantUseMessage", "Not you, %player_name%");
        StandInPlayer player = twoElevators();
        player.setPermission("elevators.use.*", false);
        // A 0.42 rise is a jump: the first, without use permission, is refused; after stepping
        // back down and granting permission, the second rides up, so the refusal comes first.
        server.move(player, player.getLocation().add(0, 0.42, 0));
        server.move(player, player.getLocation().add(0, -0.42, 0));
        player.setPermission("elevators.use.*", true);
        server.move(player, player.getLocation().add(0, 0.42, 0));
        assertEquals(Arrays.asList("Not you, rider", "Up, rider"), player.messages);
    }

    @Test
    public void opsAreToldOfANewerVersion() throws Exception {
        // Port 0 lets the system pick a free port. Path /same answers the running version,
        // /missing answers 404, and any other path answers 9.9.9; each request is counted so
        // messagesOnJoin can wait for it.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = (exchange.getRequestURI().getPath().equals("/same") ? BaseElevators.VERSION : "9.9.9").getBytes(StandardCharsets.UTF_8);
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            String address = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            // Each change of updateAddress is expected to cause one more request, so lookups rises
            // with every address served.
            lookups = 1;
            configure("updateAddress", address + "new");
            // A differing version gives an op one message naming 9.9.9 and a non-op none.
            assertEquals(1, messagesOnJoin(true).size());
            assertTrue(messagesOnJoin(true).get(0).contains("9.9.9"));
            assertEquals(0, messagesOnJoin(false).size());
            // Neither an equal version nor a failed 404 lookup produces a message.
            for (String path : new String[] {"same", "missing"}) {
                lookups++;
                configure("updateAddress", address + path);
                assertEquals(0, messagesOnJoin(true).size());
            }
            // An empty address looks nothing up, so no request is awaited and no message follows.
            configure("updateAddress", "");
            assertEquals(0, messagesOnJoin(true).size());
        } finally {
            http.stop(0);
        }
    }

    /**
     * Incremented on the HTTP server's thread and read by the test thread, hence atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();

    private int lookups;

    /** What a joining player is told once the lookup (if the address is set) is answered. */
    private List<String> messagesOnJoin(boolean op) throws InterruptedException {
        // Waits up to 100 times 50 ms, about five seconds, for the expected request count, then
        // 200 ms more so the asynchronous lookup can store its answer after the response is read.
        for (int i = 0; i < 100 && requests.get() < lookups; i++) Thread.sleep(50);
        Thread.sleep(200);
        // The op flag is set after join and quit, before a join event fired by hand, which is
        // where the update notice is sent.
        StandInPlayer player = server.join("joiner", new Location(world, 0, 64, 0));
        server.quit(player);
        player.setOp(op);
        server.getPluginManager().callEvent(new PlayerJoinEvent(player, "joiner joined the game"));
        return player.messages;
    }

    @Test
    public void metricsStartForThePluginAndStaySwitchedOff() {
        // The bStats config written in beforeEnable gains a serverUuid once metrics start, while
        // enabled stays false.
        YamlConfiguration bStats = YamlConfiguration.loadConfiguration(new File(folder, "plugins/bStats/config.yml"));
        assertTrue(bStats.isSet("serverUuid"));
        assertEquals(false, bStats.getBoolean("enabled", true));
    }
}
