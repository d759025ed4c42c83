// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    /** A copy: changing it doesn't move the entity. */
    Location getLocation();
    World getWorld();
    UUID getUniqueId();
    boolean teleport(Location location);
    void remove();
}
