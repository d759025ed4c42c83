// Stand-in of the Bukkit API for building and testing Elevators (see README.md): only what the plugin and bStats call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

/**
 * Built from an inventory and a player directly, unlike Bukkit, which builds this event from an
 * InventoryView.
 */
public class InventoryOpenEvent extends Event implements Cancellable {
    private final Inventory inventory;
    private final HumanEntity player;

    public InventoryOpenEvent(Inventory inventory, HumanEntity player) { this.inventory = inventory; this.player = player; }

    public Inventory getInventory() { return inventory; }
    public HumanEntity getPlayer() { return player; }

    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
