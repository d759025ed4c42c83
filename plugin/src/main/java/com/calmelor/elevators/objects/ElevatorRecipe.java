/*
 * Reads one recipe entry of a type and turns it into Bukkit shaped recipes. A multi-coloured entry
 * gives one recipe per dye colour and any other entry gives one recipe for the type's default
 * colour. Each recipe yields the type's box in that colour and the configured amount.
 */
package com.calmelor.elevators.objects;

import com.calmelor.elevators.BaseUtil;
import com.calmelor.elevators.Main;
import com.calmelor.elevators.util.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ShapedRecipe;

/**
 * A recipe of an elevator type. A multi-coloured one is registered once per colour, its
 * coloured ingredients (such as WHITE_WOOL) taking that colour; otherwise once, giving the type's
 * default colour.
 */
public class ElevatorRecipe {

    private final String name, permission;

    private final boolean multiColored;

    private final int amount;

    private final List<String> shape;

    private final Config.ConfigSection config;

    ElevatorRecipe(Config.ConfigSection config, String name) {
        this.name = name;
        // With a recipe named Basic, the default permission is elevators.craft.basic.
        this.permission = config.setDefault("permission", "elevators.craft." + name.toLowerCase());
        this.multiColored = config.setDefault("coloredCrafting", true);
        this.amount = config.setDefault("amount", 1);
        this.shape = config.setDefault("recipe", new ArrayList<>());
        this.config = config;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isMultiColored() {
        return multiColored;
    }

    List<ShapedRecipe> createRecipes(ElevatorType type) {
        List<ShapedRecipe> recipes = new ArrayList<>();
        for (DyeColor color : multiColored ? DyeColor.values() : new DyeColor[] {type.getDefaultColor()}) {
            // The colour suffix keeps the sixteen keys of a multi-coloured recipe apart: type
            // DEFAULT, recipe basic and colour RED give the key default_basic_red once lowercased.
            String key = type.getTypeName() + "_" + name + (multiColored ? "_" + color : "");
            ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(Main.getInstance(), key.toLowerCase()), type.getBox(color, amount));
            recipe.shape(shape.toArray(new String[0]));
            for (String symbol : config.getKeys("materials")) {
                // A material name that does not match is skipped, and only the first character of
                // each symbol is used as its shape letter.
                Material material = Material.matchMaterial(config.setDefault("materials." + symbol, "AIR"));
                if (material == null) continue;
                // getVarient swaps WHITE_WOOL for this recipe's colour, such as RED_WOOL, and
                // leaves materials without a coloured form unchanged.
                recipe.setIngredient(symbol.charAt(0), multiColored ? BaseUtil.getVarient(material, color) : material);
            }
            recipes.add(recipe);
        }
        return recipes;
    }
}
