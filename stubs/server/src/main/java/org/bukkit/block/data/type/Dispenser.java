// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public interface Dispenser extends Directional {
}
