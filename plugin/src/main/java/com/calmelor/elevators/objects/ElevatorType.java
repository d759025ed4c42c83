package com.calmelor.elevators.objects;

import com.calmelor.elevators.BaseUtil;
import com.calmelor.elevators.Main;
import com.calmelor.elevators.hooks.GriefPrevention;
import com.calmelor.elevators.util.Config;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ShapedRecipe;

/**
 * An elevator type as configured under "classes" in config.yml.
 */
public class ElevatorType extends ElevatorClass {

    public ElevatorType(Config.ConfigSection config, String name) {
        super(config, name);
    }

    /**
     * Whether the use permission lets the player ride a box of this colour.
     */
    public boolean canUse(Player player, ShulkerBox box, byte direction) {
        return !cantUse(player, box.getColor() == null ? getDefaultColor() : box.getColor());
    }

    /**
     * Asks the plugin's listener, which other plugins may override.
     */
    public boolean allowsUse(Player player, ShulkerBox box, byte direction) {
        return Main.getInstance().getElevators().baseListener.allowUse(player, box.getBlock(), this, direction);
    }

    /**
     * With permissions checked: "elevators.dye", "elevators.dye.*" or, for RED,
     * "elevators.dye.red".
     */
    public boolean canDye(Player player, DyeColor color) {
        if (!shouldCheckPerms()) return true;
        return player.hasPermission("elevators.dye") || player.hasPermission("elevators.dye.*")
                || player.hasPermission("elevators.dye." + color.toString().toLowerCase());
    }

    /**
     * A sneaking right-click by a player with access to the claim toggles the box's protection.
     */
    public void onInteract(ShulkerBox box, PlayerInteractEvent event) {
        if (!BaseElevators.supportsClaimProtection()) return;
        Player player = event.getPlayer();
        String denyMessage = GriefPrevention.canAccess(player, box.getBlock());
        if (denyMessage != null) {
            player.sendMessage(ChatColor.RED + denyMessage);
            return;
        }
        boolean nowProtected = BaseElevators.getTag().toggleProtection(box);
        BaseUtil.sendMessage(player, BaseElevators.locale.get(nowProtected ? "elevatorNowProtected" : "elevatorNowUnprotected"));
    }

    /**
     * Puts the player standing on the destination, addition above its top, facing as before,
     * then runs the type's actions.
     */
    public void use(Player player, ShulkerBox from, ShulkerBox to, double addition, byte direction) {
        Location destination = player.getLocation();
        destination.setY(to.getY() + 1 + addition);
        player.teleport(destination);
        use(player, from, to, direction);
    }

    /**
     * The type's sound at the destination, for the whole world with worldSounds.
     */
    @Override
    protected void onUse(Player player, ShulkerBox from, ShulkerBox to, byte direction) {
        if (!shouldPlaySound()) return;
        if (BaseElevators.playSoundGlobal()) {
            player.getWorld().playSound(player.getLocation(), getUseSound(), getVolume(), getPitch());
        } else {
            player.playSound(player.getLocation(), getUseSound(), getVolume(), getPitch());
        }
    }

    /**
     * The type reads and writes no keys beyond those of ElevatorClass.
     */
    @Override
    protected void onLoad() {
    }

    @Override
    protected void onSave() {
    }

    /**
     * Registers the recipes configured under the type's "recipes".
     */
    @Override
    public void loadRecipes() {
        for (String name : config.getKeys("recipes")) {
            ElevatorRecipe recipe = new ElevatorRecipe(config.getSection("recipes." + name), name);
            for (ShapedRecipe shaped : recipe.createRecipes(this)) {
                recipes.put(shaped, recipe);
                BaseElevators.addRecipe(this, shaped);
            }
        }
    }
}
