package com.calmelor.elevators;

import com.calmelor.elevators.hooks.PlaceHolders;
import com.calmelor.elevators.objects.BaseElevators;
import com.calmelor.elevators.objects.ElevatorType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BaseUtil {

    private static final Pattern HEX_COLOR = Pattern.compile("&#([0-9a-fA-F]{6})");

    public static ItemStack createItem(String name, Material material, int amount) {
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Copies a resource of the plugin's jar to the file, unless the file exists and replace is
     * false.
     */
    public static void exportResource(Object owner, String resource, File file, boolean replace) {
        if (file.exists() && !replace) return;
        try (InputStream in = owner.getClass().getResourceAsStream("/" + resource)) {
            if (in == null) throw new IOException("The jar has no " + resource);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The material of the given colour in the same family: WHITE_SHULKER_BOX and RED give
     * RED_SHULKER_BOX. A material that has no such variant is returned as it is.
     */
    public static Material getVarient(Material material, DyeColor color) {
        String name = material.toString();
        for (DyeColor dye : DyeColor.values()) {
            if (name.startsWith(dye + "_")) {
                name = name.substring(dye.toString().length() + 1);
                break;
            }
        }
        Material variant = Material.matchMaterial(color + "_" + name);
        return variant == null ? material : variant;
    }

    /**
     * Puts a picked-up elevator into the inventory with its display restored: onto similar stacks
     * first, then into empty slots, in stacks of up to the type's maxStackSize. What doesn't fit
     * stays on the ground.
     */
    public static void giveElevator(Item item, Inventory inventory) {
        ItemStack stack = item.getItemStack();
        ElevatorType type = ElevatorsAPI.getElevatorType(stack);
        if (type == null) return;
        stack = type.updateItemDisplay(stack);
        int left = stack.getAmount();
        ItemStack[] contents = inventory.getStorageContents();
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < contents.length && left > 0; i++) {
                ItemStack slot = contents[i];
                // The first pass fills similar stacks, the second the empty slots.
                if (pass == 0 ? slot == null || !slot.isSimilar(stack) : slot != null) continue;
                if (slot == null) {
                    slot = stack.clone();
                    slot.setAmount(0);
                    contents[i] = slot;
                }
                int moved = Math.min(left, type.getMaxStackSize() - slot.getAmount());
                if (moved <= 0) continue;
                slot.setAmount(slot.getAmount() + moved);
                left -= moved;
            }
        }
        inventory.setStorageContents(contents);
        if (left <= 0) {
            item.remove();
        } else {
            stack.setAmount(left);
            item.setItemStack(stack);
        }
    }

    /**
     * Puts a colour code before each character, so the text is invisible in names.
     */
    public static String hideText(String text) {
        StringBuilder hidden = new StringBuilder();
        for (char c : text.toCharArray()) {
            hidden.append(ChatColor.COLOR_CHAR).append(c);
        }
        return hidden.toString();
    }

    public static boolean isNotShulkerBox(Material material) {
        return !material.toString().endsWith("SHULKER_BOX");
    }

    /**
     * Sends the text with its placeholders filled (when PlaceholderAPI is hooked) and its colour
     * codes: &c and, where the server supports hex, &#rrggbb. An empty text sends nothing.
     */
    public static void sendMessage(Player player, String text) {
        if (text == null || text.isEmpty()) return;
        if (PlaceHolders.getHook() != null) text = PlaceHolders.getHook().request(player, text);
        if (BaseElevators.supportsHex()) {
            Matcher matcher = HEX_COLOR.matcher(text);
            StringBuffer colored = new StringBuffer();
            while (matcher.find()) {
                matcher.appendReplacement(colored, net.md_5.bungee.api.ChatColor.of("#" + matcher.group(1)).toString());
            }
            text = matcher.appendTail(colored).toString();
        }
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', text));
    }
}
