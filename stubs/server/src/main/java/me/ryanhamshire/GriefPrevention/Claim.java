// Stand-in of the GriefPrevention calls that Elevators makes (see README.md): claims with an owner and trusted players.
package me.ryanhamshire.GriefPrevention;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/** A box of blocks between two corners, owned by one player, who may trust others. */
public class Claim {
    private final Location lesser, greater;
    private final UUID owner;
    private final Set<UUID> trusted = new HashSet<>();

    public Claim(Location lesserBoundaryCorner, Location greaterBoundaryCorner, UUID ownerID) {
        this.lesser = lesserBoundaryCorner;
        this.greater = greaterBoundaryCorner;
        this.owner = ownerID;
    }

    public void setPermission(UUID playerID) { trusted.add(playerID); }

    public boolean contains(Location l, boolean ignoreHeight) {
        return l.getWorld() == lesser.getWorld()
                && l.getBlockX() >= lesser.getBlockX() && l.getBlockX() <= greater.getBlockX()
                && l.getBlockZ() >= lesser.getBlockZ() && l.getBlockZ() <= greater.getBlockZ()
                && (ignoreHeight || l.getBlockY() >= lesser.getBlockY() && l.getBlockY() <= greater.getBlockY());
    }

    /** Null when the player may use things here, else why not. */
    public String allowAccess(Player player) {
        if (player.getUniqueId().equals(owner) || trusted.contains(player.getUniqueId())) return null;
        return "You don't have " + Bukkit.getOfflinePlayer(owner).getName() + "'s permission to use that.";
    }
}
