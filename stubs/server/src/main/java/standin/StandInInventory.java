// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Any inventory: a row of slots, a holder, and the result slot of a crafting table. */
public class StandInInventory implements PlayerInventory, AnvilInventory, CraftingInventory {
    private ItemStack[] items;
    private final InventoryHolder holder;
    private ItemStack result;

    public StandInInventory(int size, InventoryHolder holder) {
        this.items = new ItemStack[size];
        this.holder = holder;
    }

    @Override
    public int getSize() { return items.length; }

    @Override
    public ItemStack getItem(int index) { return items[index]; }

    @Override
    public void setItem(int index, ItemStack item) { items[index] = item; }

    @Override
    public ItemStack[] getContents() { return items.clone(); }

    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Too many items");
        items = java.util.Arrays.copyOf(contents, items.length);
    }

    @Override
    public ItemStack[] getStorageContents() { return getContents(); }

    @Override
    public void setStorageContents(ItemStack[] contents) { setContents(contents); }

    @Override
    public InventoryHolder getHolder() { return holder; }

    @Override
    public ItemStack getResult() { return result; }

    public void setResult(ItemStack result) { this.result = result; }

    /** Vanilla pickup: fills similar stacks up to the material's stack size, then empty slots; returns what is left. */
    public int add(ItemStack stack) {
        int left = stack.getAmount();
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < items.length && left > 0; i++) {
                ItemStack slot = items[i];
                if (pass == 0 ? slot == null || !slot.isSimilar(stack) : slot != null) continue;
                if (slot == null) { slot = stack.clone(); slot.setAmount(0); items[i] = slot; }
                int moved = Math.min(left, stack.getType().getMaxStackSize() - slot.getAmount());
                slot.setAmount(slot.getAmount() + moved);
                left -= moved;
            }
        }
        return left;
    }
}
