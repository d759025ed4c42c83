// Stand-in of the GriefPrevention calls that Elevators makes (see README.md): claims with an owner and trusted players.
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class DataStore {
    private final List<Claim> claims = new ArrayList<>();

    public void addClaim(Claim claim) { claims.add(claim); }

    /** The claim holding the location, or null. */
    public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
        if (cachedClaim != null && cachedClaim.contains(location, ignoreHeight)) return cachedClaim;
        for (Claim claim : claims) if (claim.contains(location, ignoreHeight)) return claim;
        return null;
    }
}
