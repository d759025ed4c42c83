/*
 * Defines an abstract elevator type whose settings come from a config section, with missing keys
 * given defaults. It builds shulker box items for the type, checks crafting and use permissions,
 * and runs the configured up or down actions when a player travels between two boxes. The
 * constructor reads every setting, then calls onLoad, writes the config, and finally calls
 * loadRecipes. Each setter changes one field and then calls save, which rewrites all stored
 * settings, calls onSave and writes the config. Several methods cast this to ElevatorType, so a
 * concrete subclass must also be an ElevatorType or those casts throw ClassCastException.
 */
package com.calmelor.elevators.objects;

import com.calmelor.elevators.BaseUtil;
import com.calmelor.elevators.actions.ElevatorAction;
import com.calmelor.elevators.actions.ElevatorActions;
import com.calmelor.elevators.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class ElevatorClass {

    /**
     * Stays null when the constructor is given a null section; the constructor then returns at
     * once, leaving every other field at its Java default.
     */
    protected Config.ConfigSection config;

    private String name, displayName, usePermission;
    private int maxDistance, maxSolidBlocks, maxStackSize;
    private float volume, pitch;

    private Sound sound;
    private DyeColor defaultColor;
    private boolean multiColor, checkColor, checkClass, checkObstruction, checkPerms, canExplode, playSound;
    private List<String> lore;
    private List<ElevatorAction> actionsUp, actionsDown;
    /**
     * Keyed by the Bukkit recipe, so canCraft can find the permission node and multi-color flag
     * for a recipe that is being crafted.
     */
    protected Map<ShapedRecipe, ElevatorRecipe> recipes;

    /**
     * Set to false when the configured name could not be parsed; save then skips that key, so the
     * invalid entry in the config is kept rather than replaced by the fallback value. The matching
     * setters set them back to true.
     */
    private boolean soundLoadedProperly = true;
    private boolean colorLoadedProperly = true;

    ElevatorClass(Config.ConfigSection config, String name) {
        if(config == null) return;
        this.config = config;
        this.recipes = new HashMap<>();
        this.name = name;
        // The '&' codes are translated once here, so the stored name already holds Minecraft color
        // codes; for example "&aElevator" becomes green text.
        this.displayName = ChatColor.translateAlternateColorCodes('&', this.config.setDefault("displayName", "Elevator"));
        this.maxDistance = this.config.setDefault("maxDistance", -1);
        this.maxSolidBlocks = this.config.setDefault("maxSolidBlocks", -1);
        this.maxStackSize = this.config.setDefault("maxStackSize", 16);
        this.lore = this.config.setDefault("lore", new ArrayList<>()).stream().map(text -> ChatColor.translateAlternateColorCodes('&', text)).collect(Collectors.toList());

        this.multiColor = this.config.setDefault("coloredOutput", true);
        this.checkColor = this.config.setDefault("checkColor", true);
        this.checkClass = this.config.setDefault("checkClass", true);
        this.checkObstruction = this.config.setDefault("stopObstruction", true);
        this.checkPerms = this.config.setDefault("checkPerms", true);
        this.canExplode = this.config.setDefault("canExplode", false);
        this.playSound = this.config.setDefault("playSound", true);
        this.volume = this.config.getFloat("volume", 1.0f);
        this.pitch = this.config.getFloat("pitch", 2.0f);

        // Sound.valueOf throws for any name that is not a Sound constant; the catch then falls
        // back to ENTITY_BLAZE_SHOOT.
        try {
            this.sound = Sound.valueOf(this.config.setDefault("sound", "ENTITY_BLAZE_SHOOT"));
        } catch(Exception e) {
            this.sound = Sound.ENTITY_BLAZE_SHOOT;
            soundLoadedProperly = false;
            System.out.println("Elevators: Sound is invalid! Using default.");
        }

        try {
            this.defaultColor = DyeColor.valueOf(this.config.setDefault("defaultColor", "WHITE"));
        } catch(Exception e) {
            this.defaultColor = DyeColor.WHITE;
            colorLoadedProperly = false;
            System.out.println("Elevators: Default color is invalid! Using default.");
        }

        List<String> actionsUp = this.config.setDefault("actions.up", new ArrayList<>());
        List<String> actionsDown = this.config.setDefault("actions.down", new ArrayList<>());
        // Each configured string is turned into an action; strings for which getAction returns
        // null are dropped silently, and the remaining actions keep their configured order.
        this.actionsUp = actionsUp.stream().map(ElevatorActions::getAction).filter(Objects::nonNull).collect(Collectors.toList());
        this.actionsDown = actionsDown.stream().map(ElevatorActions::getAction).filter(Objects::nonNull).collect(Collectors.toList());

        this.usePermission = "elevators.use";
        // Runs after every base field is set and before the config is written and recipes are
        // loaded, so a subclass can read both the config and the base values here.
        this.onLoad();

        this.config.save();
        loadRecipes();
    }

    public String getTypeName() { return name; }
    public String getDisplayName() { return displayName; }
    public int getMaxDistance() { return maxDistance; }
    public int getMaxSolidBlocks() { return maxSolidBlocks; }
    public int getMaxStackSize() { return maxStackSize; }
    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public Sound getUseSound() { return sound; }
    public DyeColor getDefaultColor() { return defaultColor; }
    public boolean supportsMultiColor() { return multiColor; }
    public boolean isColorSensitive() { return checkColor; }
    public boolean checksElevatorType() { return  checkClass; }
    public boolean stopsObstruction() { return checkObstruction; }
    public boolean shouldCheckPerms() { return checkPerms; }
    public boolean canExplode() { return canExplode; }
    public boolean shouldPlaySound() { return playSound; }
    /**
     * Returns a new list, so changes a caller makes to it do not touch the recipe map.
     */
    public List<ShapedRecipe> getRecipes() { return new ArrayList<>(recipes.keySet()); }
    public List<ElevatorAction> getUpActions() { return actionsUp; }
    public List<ElevatorAction> getDownActions() { return actionsDown; }

    public ItemStack getBox(DyeColor color, int amount) {
        // The requested color is used only when multi-color output is on; with coloredOutput
        // false, getBox(RED, 1) gives a box in the default color.
        return createElevator(BaseUtil.getVarient(Material.WHITE_SHULKER_BOX, supportsMultiColor() ? color : defaultColor), amount);
    }

    public ItemStack createElevator(Material type, int amount) {
        // Returns null for any material that is not a shulker box.
        if(BaseUtil.isNotShulkerBox(type)) return null;
        ItemStack item = new ItemStack(type, amount);
        BaseElevators.getTag().setElevatorType(item, (ElevatorType) this);
        ItemMeta meta = item.getItemMeta();
        if(meta != null) {
            meta.setDisplayName(displayName);
            // The lore is set only when it is not empty, so an empty lore list leaves the item's
            // existing lore as it is.
            if(!lore.isEmpty()) meta.setLore(lore);
        }
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Refreshes only the lore; the display name of an existing item is left unchanged.
     */
    public ItemStack updateItemDisplay(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if(meta != null && !lore.isEmpty()) meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    public boolean canCraft(Player player, ShapedRecipe recipe, DyeColor color) {
        // When permission checks are off, anyone can craft any recipe of this type.
        if(!checkPerms) return true; // Unnecessary check
        ElevatorRecipe eRecipe = recipes.get(recipe);
        if(eRecipe == null) return false;
        // With permission node P and color RED, a player passes the colored check by holding P.*
        // or P.red. A multi-colored recipe requires that colored permission, while any other
        // recipe also accepts plain P.
        boolean hasColoredPerm = player.hasPermission(eRecipe.getPermission() + ".*") || player.hasPermission(eRecipe.getPermission() + "." + color.toString().toLowerCase());
        return (eRecipe.isMultiColored()) ? hasColoredPerm : player.hasPermission(eRecipe.getPermission()) || hasColoredPerm;
    }

    public boolean cantUse(Player player, DyeColor color) {
        // The return value is inverted: true means the player is denied. It uses the same
        // permission scheme as canCraft, but on the fixed node elevators.use, and the choice
        // between the two rules depends on this type's multiColor setting instead of a recipe
        // flag.
        if(!checkPerms) return false; // Unnecessary check
        boolean hasColoredPerm = player.hasPermission(usePermission + ".*") || player.hasPermission(usePermission + "." + color.toString().toLowerCase());
        return multiColor ? !hasColoredPerm : !player.hasPermission(usePermission) && !hasColoredPerm;
    }

    public String formatPlaceholders(Player player, ShulkerBox from, ShulkerBox to, String message) {
        message = message.replace("%player%", player.getName());
        // Floor numbers are computed only when the message mentions them. %floor% uses the
        // destination box and %old_floor% uses the origin box.
        if(message.contains("%floor")) message = message.replace("%floor%", BaseElevators.getNMS().getFloorNumber(to, (ElevatorType) this) + "");
        if(message.contains("%old_floor")) message = message.replace("%old_floor%", BaseElevators.getNMS().getFloorNumber(from, (ElevatorType) this) + "");
        return message;
    }

    public void use(Player player, ShulkerBox from, ShulkerBox to, byte direction) {
        // A direction of 1 runs the up actions; any other byte runs the down actions. The onUse
        // hook runs after the actions.
        if(direction == 1) actionsUp.forEach(action -> action.execute(from, to, (ElevatorType) this, player));
        else actionsDown.forEach(action -> action.execute(from, to, (ElevatorType) this, player));
        onUse(player, from, to, direction);
    }

    /**
     * Like every setter below, this saves at once by rewriting all stored settings, not only the
     * changed one.
     */
    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
        save();
    }

    public void setMaxSolidBlocks(int maxSolidBlocks) {
        this.maxSolidBlocks = maxSolidBlocks;
        save();
    }

    public void setMaxStackSize(int maxStackSize) {
        this.maxStackSize = maxStackSize;
        save();
    }

    public void setVolume(float volume) {
        this.volume = volume;
        save();
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        save();
    }

    public void setUseSound(Sound useSound) {
        this.sound = useSound;
        soundLoadedProperly = true; // In case there was an issue with the sound, it isn't now
        save();
    }

    public void setDefaultColor(DyeColor color) {
        this.defaultColor = color;
        colorLoadedProperly = true; // In case there was an issue with the color, it isn't now
        save();
    }

    public void setMultiColor(boolean multiColor) {
        this.multiColor = multiColor;
        save();
    }

    public void setColorCheck(boolean checkColor) {
        this.checkColor = checkColor;
        save();
    }

    public void setCheckClass(boolean checkClass) {
        this.checkClass = checkClass;
        save();
    }

    public void setCheckObstruction(boolean checkObstruction) {
        this.checkObstruction = checkObstruction;
        save();
    }

    public void setCanExplode(boolean canExplode) {
        this.canExplode = canExplode;
        save();
    }

    public void setPlaySound(boolean useSound) {
        this.playSound = useSound;
        save();
    }

    public void setCheckPerms(boolean checkPerms) {
        this.checkPerms = checkPerms;
        save();
    }

    public void setDisplayName(String displayName) {
        // The config will then hold the translated text, so the stored value contains Minecraft
        // color codes instead of '&'.
        this.displayName = ChatColor.translateAlternateColorCodes('&', displayName);
        save();
    }

    public void setActionsUp(List<ElevatorAction> actions) {
        // The list is stored as given, and save serializes whatever it contains at the time save
        // runs.
        this.actionsUp = actions;
        save();
    }
    public void setActionsDown(List<ElevatorAction> actions) {
        this.actionsDown = actions;
        save();
    }



    /**
     * The lore is never written back. The sound and default color are written only when they
     * loaded without error or have been set since. onSave runs before config.save so that a
     * subclass's own keys are written in the same save.
     */
    protected void save() {
        config.set("maxDistance", maxDistance);
        config.set("maxSolidBlocks", maxSolidBlocks);
        config.set("maxStackSize", maxStackSize);
        config.set("coloredOutput", multiColor);
        config.set("checkColor", checkColor);
        config.set("stopObstruction", checkObstruction);
        config.set("checkPerms", checkPerms);
        config.set("canExplode", canExplode);
        config.set("playSound", playSound);
        config.set("checkClass", checkClass);
        config.set("displayName", displayName);
        config.set("actions.up", actionsUp.stream().map(ElevatorAction::serialize).collect(Collectors.toList()));
        config.set("actions.down", actionsDown.stream().map(ElevatorAction::serialize).collect(Collectors.toList()));

        config.set("volume", volume);
        config.set("pitch", pitch);
        if(soundLoadedProperly) config.set("sound", sound.toString());
        if(colorLoadedProperly) config.set("defaultColor", defaultColor.toString());
        onSave();
        config.save();
    }


    /**
     * Called once from the constructor, after the base settings are read and before the config is
     * written.
     */
    protected abstract void onLoad();

    /**
     * Called from save after the base settings are set and before the config is written.
     */
    protected abstract void onSave();

    /**
     * Called from use after the actions for the travel direction have run.
     */
    protected abstract void onUse(Player player, ShulkerBox from, ShulkerBox to, byte direction);

    /**
     * Called last in the constructor, after the config has been written; it is expected to fill
     * the recipe map that getRecipes and canCraft read.
     */
    public abstract void loadRecipes();

}
