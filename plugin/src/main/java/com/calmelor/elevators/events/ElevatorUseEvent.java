/*
 * Bukkit event describing one ride: the rider, the elevator type, the source and destination boxes
 * and the direction. All of these are fixed at construction, and only the cancelled flag can
 * change, through listeners.
 */
package com.calmelor.elevators.events;

import com.calmelor.elevators.objects.ElevatorType;

import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called before a player rides an elevator; cancelling it stops the ride. The direction is 1 for
 * up and 0 for down.
 */
public class ElevatorUseEvent extends Event implements Cancellable {

    /**
     * Bukkit looks the handler list up through the static getHandlerList, so getHandlers and
     * getHandlerList must both return this one shared instance.
     */
    private static final HandlerList handlers = new HandlerList();

    private final Player player;

    private final ElevatorType elevatorType;

    private final ShulkerBox from, to;

    private final byte direction;

    /**
     * Starts false, so the ride goes ahead unless some listener cancels it.
     */
    private boolean cancelled;

    public ElevatorUseEvent(Player player, ElevatorType elevatorType, ShulkerBox from, ShulkerBox to, byte direction) {
        this.player = player;
        this.elevatorType = elevatorType;
        this.from = from;
        this.to = to;
        this.direction = direction;
    }

    public Player getPlayer() {
        return player;
    }

    public ElevatorType getElevatorType() {
        return elevatorType;
    }

    public ShulkerBox getFrom() {
        return from;
    }

    public ShulkerBox getTo() {
        return to;
    }

    public byte getDirection() {
        return direction;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
