// Stand-in of Paper's jump event (see README.md): fired by the stand-in server only when a test asks for it.
package com.destroystokyo.paper.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * In this stub the event extends Event directly; Paper's extends PlayerEvent, which supplies its
 * player.
 */
public class PlayerJumpEvent extends Event implements Cancellable {
    private final Player player;
    private final Location from, to;
    private boolean cancelled;

    public PlayerJumpEvent(Player player, Location from, Location to) { this.player = player; this.from = from; this.to = to; }

    public Player getPlayer() { return player; }
    public Location getFrom() { return from; }
    public Location getTo() { return to; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
