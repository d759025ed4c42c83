// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit;

public enum Sound { ENTITY_BLAZE_SHOOT, ENTITY_ITEM_PICKUP }
