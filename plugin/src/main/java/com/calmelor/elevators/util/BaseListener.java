/*
 * Turns shulker boxes that carry an elevator type into working elevators, and keeps the game and
 * other players from opening, emptying, moving, destroying or misnaming them. ElevatorsAPI decides
 * whether a block or item is an elevator and which ElevatorType it has. Place and dispense
 * handlers stamp the type through BaseElevators.getTag().fixPlacedBlock, then call the onPlace
 * hook. Jumping (via onJump or jumpUp) and sneaking run the same chain of world check, protection
 * check, closest-elevator search, canUse, allowsUse, ElevatorUseEvent and use. A per-player
 * cooldown held by BaseElevators throttles repeated refusal messages.
 */
package com.calmelor.elevators.util;

import com.calmelor.elevators.BaseUtil;
import com.calmelor.elevators.ElevatorsAPI;
import com.calmelor.elevators.events.ElevatorUseEvent;
import com.calmelor.elevators.hooks.GriefPrevention;
import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.data.type.Dispenser;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The BaseListener holds all event listeners needed for elevator creation,
 * breaking, and overall support.
 * <p>
 * The hooks meant for overriding are:
 *
 * <ul>
 * <li>{@link #onPlace(ElevatorType, ShulkerBox)}
 * <li>{@link #onInteract(ElevatorType, ShulkerBox)}
 * <li>{@link #onBreak(ElevatorType, ShulkerBox)}
 * </ul>
 */
public class BaseListener implements Listener {
    /**
     * Called after an elevator has been placed. Does nothing by default.
     *
     * @param elevatorType The corresponding elevator type.
     * @param sb           The elevator.
     */
    public void onPlace(ElevatorType elevatorType, ShulkerBox sb) {
    }

    /**
     * Called after an elevator has been right-clicked. Does nothing by default.
     *
     * @param elevatorType The corresponding elevator type.
     * @param sb           The elevator.
     */
    public void onInteract(ElevatorType elevatorType, ShulkerBox sb) {
    }

    /**
     * Hook for elevator breaks. Does nothing by default.
     *
     * @param elevatorType The corresponding elevator type.
     * @param sb           The elevator.
     */
    public void onBreak(ElevatorType elevatorType, ShulkerBox sb) {
    }

    /**
     * An overridable method that checks if the player can actually use the
     * elevator block.
     *
     * @param player  Player Who's Allowed to Use
     * @param block   The Block Being targeted
     * @param type The Corresponding {@link ElevatorType}
     * @param direction Which Direction The elevator Is Going To
     * @return Whether The Player Can Use The Block
     */
    public boolean allowUse(Player player, Block block, ElevatorType type, byte direction) {
        // Grants every player, block, type and direction in the base class; a subclass narrows it
        // by overriding.
        return true;
    }

    /**
     * Prevents opening elevators.
     */
    @EventHandler
    public void onOpen(InventoryOpenEvent e) {
        // The holder can be null for inventories with no block behind them; instanceof is then
        // false and the event passes untouched.
        InventoryHolder holder = e.getInventory().getHolder();
        if (holder instanceof ShulkerBox) {
            if (ElevatorsAPI.isElevator((ShulkerBox) holder)) {
                e.setCancelled(true);
                // Cancelling alone is not enough, so the view is also closed and the box's close
                // is played through the NMS layer.
                e.getPlayer().closeInventory();
                BaseElevators.getNMS().playClose((ShulkerBox) holder);
            }
        }
    }

    /**
     * Cancels right-clicks on elevators and passes sneaking main-hand clicks
     * to the elevator type.
     */
    @SuppressWarnings("ConstantConditions")
    @EventHandler
    public void onRightClick(PlayerInteractEvent e) {
        // Only right clicks on blocks count. A sneaking player holding a placeable block is let
        // through, so blocks can still be placed against an elevator.
        if (!(e.getAction().equals(Action.RIGHT_CLICK_BLOCK))) return;
        if (e.isBlockInHand() && e.getPlayer().isSneaking()) return;

        if (e.getClickedBlock() == null) return;
        // getState returns a snapshot; the instanceof test is what makes the cast on the next line
        // valid.
        if (!(e.getClickedBlock().getState() instanceof ShulkerBox)) return;
        ShulkerBox sb = (ShulkerBox) e.getClickedBlock().getState();
        if (!ElevatorsAPI.isElevator(sb)) return;
        // Every click on an elevator is cancelled, sneaking or not, so the box never opens through
        // interaction.
        e.setCancelled(true);
        if (e.getPlayer().isSneaking()) {
            // The interact event can fire once per hand; keeping only the main hand makes the
            // type's onInteract run once per click. getHand can be null, so that is checked first.
            if (e.getHand() == null) return;
            if (!e.getHand().equals(EquipmentSlot.HAND)) return;
            ElevatorsAPI.getElevatorType(sb).onInteract(sb, e);
        }
        // This hook runs for every click that reached this point, after the type's own handling
        // when sneaking. It looks the type up from the clicked block, not from the snapshot.
        onInteract(ElevatorsAPI.getElevatorType(e.getClickedBlock()), sb);
    }

    /**
     * Prevents hoppers from moving items into or out of elevators, blocks
     * command blocks named "elevator" and refreshes moved elevator items.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onHopperTake(InventoryMoveItemEvent e) {
        // A command block item whose display name equals "elevator", ignoring case, is cancelled
        // here. The method does not return, so the steps below still run.
        if (e.getItem().getType().equals(Material.COMMAND_BLOCK))
            if (e.getItem().hasItemMeta())
                if (Objects.requireNonNull(e.getItem().getItemMeta()).getDisplayName().equalsIgnoreCase("elevator")) {
                    e.setCancelled(true);
                }
        InventoryHolder from = e.getSource().getHolder();
        InventoryHolder to = e.getDestination().getHolder();
        // An elevator item in transit has its display refreshed by updateItemDisplay before the
        // move completes.
        ElevatorType elevatorType = ElevatorsAPI.getElevatorType(e.getItem());
        if (elevatorType != null) {
            e.setItem(elevatorType.updateItemDisplay(e.getItem()));
        }
        // Cancels any move where either end is a placed elevator, which covers both pulling out of
        // and pushing into one. A null holder simply fails the instanceof test.
        if ((from instanceof ShulkerBox && ElevatorsAPI.isElevator((ShulkerBox) from)) ||
            (to instanceof ShulkerBox && ElevatorsAPI.isElevator((ShulkerBox) to))) {
            e.setCancelled(true);
        }
    }

    /**
     * Rebuilds the anvil result of elevators, keeping the new display name.
     */
    @SuppressWarnings("ConstantConditions")
    @EventHandler
    public void onAnvilPrepare(PrepareAnvilEvent e) {
        AnvilInventory inv = e.getInventory();
        // Slot 0 is the anvil's left input. Only an elevator there, with a result already computed
        // by the game, is handled.
        ItemStack first = inv.getItem(0);
        if (first == null) {
            return;
        }
        ElevatorType type = ElevatorsAPI.getElevatorType(first);
        if (type == null) {
            return;
        }
        if (e.getResult() == null) {
            return;
        }
        // The result is cloned so the game's own result is not changed before it is replaced.
        ItemStack result = e.getResult().clone();
        // Only shulker box results are rebuilt. createElevator makes a fresh elevator of the same
        // material and amount, and only the display name is copied from the game's result, so
        // other anvil meta changes are dropped. Example: renaming an elevator to "Lobby" yields a
        // new elevator item named "Lobby".
        if (!(result.getType().isAir() || BaseUtil.isNotShulkerBox(result.getType()))) {
            ItemStack newEle = type.createElevator(result.getType(), result.getAmount());
            ItemMeta meta = newEle.getItemMeta();
            if (meta != null) {
                if (result.hasItemMeta() && result.getItemMeta() != null) {
                    if (result.getItemMeta().hasDisplayName()) {
                        meta.setDisplayName(result.getItemMeta().getDisplayName());
                    }
                }
            }
            newEle.setItemMeta(meta);
            e.setResult(newEle);
        }
    }

    /**
     * Prevents pistons from extending elevators.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPistonExtend(BlockPistonExtendEvent e) {
        // Scans every block the piston would push. The first elevator found cancels the whole push
        // and ends the scan.
        for (Block block : e.getBlocks()) {
            // The material filter comes first so the cast of getState below is valid.
            if (BaseUtil.isNotShulkerBox(block.getType())) continue;
            if (ElevatorsAPI.isElevator((ShulkerBox) block.getState())) {
                e.setCancelled(true);
                return;
            }
        }
    }

    /**
     * Sets up elevators placed by dispensers.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onDispenserPlace(BlockDispenseEvent e) {
        // Only elevator shulker items leaving a block of type DISPENSER are handled; other
        // dispensing blocks are skipped.
        if (BaseUtil.isNotShulkerBox(e.getItem().getType())) return;
        ElevatorType elevatorType = ElevatorsAPI.getElevatorType(e.getItem());
        if (elevatorType == null) return;
        if (!e.getBlock().getType().equals(Material.DISPENSER)) return;
        Dispenser dispenser = (Dispenser) e.getBlock().getBlockData();
        // The box would land in the block next to the dispenser on its facing side.
        Block relative = e.getBlock().getRelative(dispenser.getFacing());
        // That block is not yet placed while this event runs, so the setup is deferred by one
        // tick. requireNonNull throws if no plugin named "Elevators" is registered.
        Bukkit.getScheduler().runTask(Objects.requireNonNull(Bukkit.getPluginManager().getPlugin("Elevators")), () -> {
                // If nothing was placed there, the state is not a shulker box and the task ends.
                if (!(relative.getState() instanceof ShulkerBox)) return;
                ShulkerBox noNameSB = (ShulkerBox) relative.getState();
                // fixPlacedBlock returns the box used from here on; the rest mirrors the tail of
                // onBlockPlace.
                ShulkerBox namedSB = BaseElevators.getTag().fixPlacedBlock(noNameSB, elevatorType);
                onPlace(elevatorType, namedSB);
                if (BaseElevators.shouldFaceUp()) BaseElevators.getNMS().setFacingUp(namedSB);
        });
    }

    /**
     * Triggers the 'up' function for elevators.
     */
    @SuppressWarnings("ConstantConditions")
    @EventHandler
    public void onJump(PlayerMoveEvent e) {
        // When isPaper is true, jumps reach jumpUp by the path named in its comment, so this
        // movement-based detection is skipped.
        if (BaseElevators.isPaper()) return;
        if (e.getTo() == null) return;
        if (e.getPlayer().isFlying()) return;
        // The fractional part of the start Y, rounded up to four decimals, must be a multiple of
        // 0.0625 (one sixteenth of a block), meaning the player started on a surface. Example: Y
        // 64.5 gives 0.5, which passes; Y 64.3 gives 0.3, which fails.
        double fromLoc = Math.ceil(e.getFrom().getY() % 1 * 10000) / 10000;
        if (fromLoc % 0.0625 != 0.0) return;
        // The move must go upward.
        if (e.getFrom().getY() >= e.getTo().getY()) return;
        // The rise is rounded up to four decimals. A rise that is a multiple of 0.0625, such as
        // stepping up 0.5 onto a slab, is ignored. A jump's first rise of 0.42 leaves 0.045 and
        // counts as a jump.
        double diff = Math.ceil((e.getTo().getY() - e.getFrom().getY()) * 10000) / 10000;
        if (diff % 0.0625 == 0.0) return;
        jumpUp(e.getPlayer());
    }

    /**
     * Rides the player up from the elevator under their feet, if there is one to ride to. Called
     * for a jump detected from movement, and by PaperListener for Paper's jump event.
     */
    @SuppressWarnings("ConstantConditions")
    public void jumpUp(Player player) {
        // This is the block one unit below the player's exact position, i.e. the block they stand
        // on.
        Block block = player.getLocation().subtract(0, 1, 0).getBlock();
        if (!(block.getState() instanceof ShulkerBox)) {
            return;
        }
        ShulkerBox placed = (ShulkerBox) block.getState();
        // A null type means a plain shulker box, which is ignored.
        ElevatorType elevator = ElevatorsAPI.getElevatorType(placed.getBlock());
        if (elevator == null) {
            return;
        }
        // In a disabled world the message is sent only when the player has no cooldown, and
        // sending it starts one. That same cooldown, keyed by UUID, also throttles the protection
        // and can't-use messages below.
        if (BaseElevators.isWorldDisabled(player.getWorld())) {
            if (BaseElevators.hasNoCooldown(player.getUniqueId())) {
                BaseUtil.sendMessage(player, BaseElevators.locale.get("worldDisabledMessage"));
                BaseElevators.giveCooldown(player.getUniqueId());
            }
            return;
        }
        // Protection is checked only when the tag supports it. A non-null result is the denial
        // text, shown in red.
        String denyMessage = BaseElevators.getTag().supportsProtection(placed) ? GriefPrevention.canAccess(player, block) : null;

        if (denyMessage != null) {
            if (BaseElevators.hasNoCooldown(player.getUniqueId())) {
                player.sendMessage(ChatColor.RED + denyMessage);
                BaseElevators.giveCooldown(player.getUniqueId());
            }
            return;
        }

        // Passing true searches upward. A null result means there is no elevator to ride to, and
        // the method returns silently.
        Map.Entry<ShulkerBox, Double> find = ElevatorsAPI.getClosestElevator(player, placed, elevator, true);
        if (find == null) return;
        // A canUse refusal sends the throttled cantUseMessage, while an allowsUse refusal returns
        // silently. Other listeners can then cancel the ElevatorUseEvent before the ride happens.
        if (elevator.canUse(player, placed, (byte) 1)) {
            if (!elevator.allowsUse(player, placed, (byte) 1)) {
                return;
            }
            ElevatorUseEvent event = new ElevatorUseEvent(player, elevator, placed, find.getKey(), (byte) 1);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }
            // use receives the destination box and the Double paired with it by the
            // closest-elevator search.
            elevator.use(
                    player, placed, find.getKey(), find.getValue(), (byte) 1);
        } else {
            if (BaseElevators.hasNoCooldown(player.getUniqueId())) {
                BaseUtil.sendMessage(player, BaseElevators.locale.get("cantUseMessage"));
                BaseElevators.giveCooldown(player.getUniqueId());
            }
        }
    }

    /**
     * Triggers the 'down' function for elevators.
     */
    @SuppressWarnings("ConstantConditions")
    @EventHandler
    public void onSneak(PlayerToggleSneakEvent e) {
        // Only the start of sneaking triggers a ride; releasing sneak does not.
        if (!e.isSneaking()) {
            return;
        }
        // Unlike jumpUp, the position is first snapped to the block the player stands in and then
        // moved one block down.
        final Location location = e.getPlayer().getLocation().getBlock().getLocation().subtract(0, 1, 0);
        Block block = location.getBlock();
        if (!(block.getState() instanceof ShulkerBox)) {
            return;
        }
        ShulkerBox placed = (ShulkerBox) block.getState();
        ElevatorType elevator = ElevatorsAPI.getElevatorType(placed.getBlock());
        if (elevator == null) return;
        // Unlike jumpUp, this message and the protection message below are sent on every sneak
        // press, with no cooldown.
        if (BaseElevators.isWorldDisabled(e.getPlayer().getWorld())) {
            BaseUtil.sendMessage(e.getPlayer(), BaseElevators.locale.get("worldDisabledMessage"));
            return;
        }
        String denyMessage = BaseElevators.getTag().supportsProtection(placed) ? GriefPrevention.canAccess(e.getPlayer(), block) : null;
        if (denyMessage != null) {
            e.getPlayer().sendMessage(ChatColor.RED + denyMessage);
            return;
        }
        // Passing false searches downward; the gates that follow run in the same order as in
        // jumpUp, with direction -1.
        Map.Entry<ShulkerBox, Double> find = ElevatorsAPI.getClosestElevator(e.getPlayer(), placed, elevator, false);
        if (find == null) return;
        if (elevator.canUse(e.getPlayer(), placed, (byte) -1)) {
            if (!elevator.allowsUse(e.getPlayer(), placed, (byte) -1)) {
                return;
            }
            ElevatorUseEvent event = new ElevatorUseEvent(e.getPlayer(), elevator, placed, find.getKey(), (byte) 0);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }
            elevator.use(
                    e.getPlayer(), placed, find.getKey(),
                    find.getValue(), (byte) -1);
        } else {
            if (BaseElevators.hasNoCooldown(e.getPlayer().getUniqueId())) {
                BaseUtil.sendMessage(e.getPlayer(), BaseElevators.locale.get("cantUseMessage"));
                BaseElevators.giveCooldown(e.getPlayer().getUniqueId());
            }
        }
    }

    /**
     * Prevents explosions from destroying elevators.
     */
    @EventHandler
    public void onExplode(EntityExplodeEvent e) {
        // An index loop is used because blocks are removed during the scan. Elevators whose type
        // refuses explosions are removed and survive, while others stay in the list and are
        // destroyed.
        for (int i = 0; i < e.blockList().size(); i++) {
            Block block = e.blockList().get(i);
            // Blocks that are not shulker boxes are never touched.
            if (block.getState() instanceof ShulkerBox) {
                ElevatorType elevator = ElevatorsAPI.getElevatorType(block);
                if (elevator == null) continue;
                if (!elevator.canExplode()) {
                    e.blockList().remove(block);
                    // The next block has shifted into this index
                    i--;
                }
            }
        }

    }

    /*
     * Checks crafting and dyeing permissions for elevators.
     */
    @EventHandler
    public void onDyeCraft(CraftItemEvent e) {
        ShapedRecipe recipe = null;
        Iterator<ShapedRecipe> shapedRecipeIterator = BaseElevators.getRecipeIterator();
        // Walks the registered recipes and stops at the first whose result equals the crafted
        // recipe's result. A match is treated as crafting a new elevator; otherwise the craft is
        // treated as dyeing one.
        while (shapedRecipeIterator.hasNext() && recipe == null) {
            ShapedRecipe current = shapedRecipeIterator.next();
            if (e.getRecipe().getResult().equals(current.getResult())) {
                recipe = current;
            }
        }
        ItemStack result = e.getInventory().getResult();
        // An empty or air result means there is nothing to check.
        if (result == null || result.getType() == Material.AIR) {
            return;
        }
        if (BaseUtil.isNotShulkerBox(result.getType())) return;
        ElevatorType elevatorType = ElevatorsAPI.getElevatorType(result);
        if (elevatorType == null) return;

        String message = null;

        // A refusal cancels the craft and messages the player only when the type's
        // shouldCheckPerms is true; otherwise the refusal is ignored.
        if (recipe != null) {
            ElevatorType recipeType = BaseElevators.getRecipeClass(recipe);

            if (!recipeType.canCraft((Player) e.getWhoClicked(), recipe,
                    DyeColor.valueOf(recipe.getResult().getType().toString().replace("_SHULKER_BOX", "")))) {
                if (recipeType.shouldCheckPerms()) {
                    e.setCancelled(true);
                    BaseUtil.sendMessage((Player) e.getWhoClicked(),
                            BaseElevators.locale.get("cantCreateMessage"));
                }
            }
        } else {
            if (!elevatorType.canDye((Player) e.getWhoClicked(), DyeColor.valueOf(result.getType().toString().replace("_SHULKER_BOX", "")))) {
                if (elevatorType.shouldCheckPerms()) {
                    e.setCancelled(true);
                    BaseUtil.sendMessage((Player) e.getWhoClicked(),
                            BaseElevators.locale.get("cantDyeMessage"));
                }
            }
        }
    }

    /**
     * Pick up event for item entity.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPickup(EntityPickupItemEvent e) {
        // This handler runs at HIGHEST priority, after most other handlers, and respects a
        // cancellation they made.
        if (e.isCancelled()) {
            return;
        }
        System.out.println("Not cancelled");
        ItemStack itemStack = e.getItem().getItemStack();
        if (BaseUtil.isNotShulkerBox(itemStack.getType())) return;
        System.out.println("Is shulkerbox");
        if (!ElevatorsAPI.isElevator(itemStack)) return;
        System.out.println("Is elevator");
        // Only player pickups are handled; other entities pick elevators up the normal way.
        if (!(e.getEntity() instanceof Player)) return;
        System.out.println("Breaking entity was player");
        Player p = (Player) e.getEntity();
        Inventory inv = p.getInventory();
        // The normal pickup is cancelled and replayed by hand: the sound is played, giveElevator
        // handles the item entity against the player's inventory, and the client inventory is
        // resent.
        e.setCancelled(true);
        p.playSound(p.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1, 1);
        BaseUtil.giveElevator(e.getItem(), inv);
        p.updateInventory();
    }

    /**
     * Before an elevator breaks, stores its type in the box name and a
     * fallback item so the dropped item stays an elevator.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPreBreak(BlockBreakEvent e) {
        // This runs at LOWEST priority, before most handlers, and skips breaks that were already
        // cancelled.
        if (e.isCancelled()) {
            return;
        }
        if (!(e.getBlock().getState() instanceof ShulkerBox)) {
            return;
        }
        ElevatorType elevatorType = ElevatorsAPI.getElevatorType(e.getBlock());
        if (elevatorType == null) return;
        ShulkerBox sb = (ShulkerBox) e.getBlock().getState();
        // A stone item named "elevator", tagged with the type, is placed in slot 0 of the box, so
        // the dropped box carries the type in its contents as well as its name.
        ItemStack v1Fallback = BaseUtil.createItem("elevator", Material.STONE, 1);
        BaseElevators.getTag().setElevatorType(v1Fallback, elevatorType);
        String sbName = sb.getCustomName();
        if (sbName == null) {
            sbName = elevatorType.getDisplayName();
        }
        // The type name is appended as hidden text after the visible name. Example: a type named
        // "default" with no custom name gives its display name followed by hidden
        // "CoreEleKey:default".
        sbName += BaseUtil.hideText("CoreEleKey:" + elevatorType.getTypeName());
        // setShulkerBoxName returns the box to continue with. The name and slot 0 are written to
        // that snapshot, and update(true) forces the snapshot back into the world before the block
        // drops.
        sb = BaseElevators.getNMS().setShulkerBoxName(sb, sbName);
        sb.setCustomName(sbName);
        sb.getSnapshotInventory().setItem(0, v1Fallback);
        sb.update(true);
    }

    /**
     * Sets up placed elevators.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockPlace(BlockPlaceEvent e) {
        // This runs at MONITOR priority, after all other handlers, and skips placements that were
        // already cancelled.
        if (e.isCancelled()) {
            return;
        }
        // This check comes before the shulker filter, so a disabled location cancels any block
        // placed there, not only elevators.
        if (ElevatorsAPI.isElevatorDisabled(e.getBlock().getLocation())) {
            e.setCancelled(true);
            return;
        }
        ItemStack item = e.getItemInHand();
        Material type = item.getType();
        if (BaseUtil.isNotShulkerBox(type)) return;
        ElevatorType elevatorType = ElevatorsAPI.getElevatorType(item);
        if (elevatorType == null) {
            return;
        }
        if (BaseElevators.isWorldDisabled(e.getPlayer().getWorld())) {
            e.setCancelled(true);
            BaseUtil.sendMessage(e.getPlayer(), BaseElevators.locale.get("worldDisabledMessage"));
            return;
        }
        int count = item.getAmount();
        if (!(e.getPlayer().getGameMode().equals(GameMode.CREATIVE))) {
            item.setAmount(count - 1);
            e.getPlayer().updateInventory();
        }
        // The placed block's snapshot is stamped with the type; the box returned by fixPlacedBlock
        // is the one handed to onPlace and optionally turned to face up.
        ShulkerBox nameMeSB = (ShulkerBox) e.getBlockPlaced().getState();
        nameMeSB = BaseElevators.getTag().fixPlacedBlock(nameMeSB, elevatorType);
        onPlace(elevatorType, nameMeSB);
        if (BaseElevators.shouldFaceUp()) BaseElevators.getNMS().setFacingUp(nameMeSB);
    }

    /**
     * On join, sends the update message and discovers every registered elevator recipe for the
     * player.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent e) {
        UpdateChecker.sendUpdateMessage(e.getPlayer());
        Iterator<ShapedRecipe> recipeIterator = BaseElevators.getRecipeIterator();
        while (recipeIterator.hasNext()) {
            ShapedRecipe next = recipeIterator.next();
            e.getPlayer().discoverRecipe(next.getKey());
        }
    }

    /**
     * On quit, undiscovers the same recipes that onPlayerJoin discovered.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerLeave(PlayerQuitEvent e) {
        Iterator<ShapedRecipe> recipeIterator = BaseElevators.getRecipeIterator();
        while (recipeIterator.hasNext()) {
            ShapedRecipe next = recipeIterator.next();
            e.getPlayer().undiscoverRecipe(next.getKey());
        }
    }
}
