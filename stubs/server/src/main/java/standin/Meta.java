// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.tags.CustomItemTagContainer;

/** Item meta: display name, lore, persistent data, and for shulker box items the box's contents. */
public class Meta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private DataContainer data = new DataContainer();
    /** The contents a shulker box item carries (null: none). */
    public ItemStack[] contents;

    @Override
    public boolean hasDisplayName() { return displayName != null; }

    @Override
    public String getDisplayName() { return displayName == null ? "" : displayName; }

    @Override
    public void setDisplayName(String name) { displayName = name; }

    @Override
    public boolean hasLore() { return lore != null; }

    @Override
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    @Override
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override
    public CustomItemTagContainer getCustomTagContainer() { return data; }

    @Override
    public DataContainer getPersistentDataContainer() { return data; }

    @Override
    public Meta clone() {
        Meta copy = new Meta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.data = data.copy();
        copy.contents = contents == null ? null : contents.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Meta)) return false;
        Meta m = (Meta) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && data.equals(m.data)
                && Arrays.equals(contents, m.contents);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, data); }

    @Override
    public String toString() { return "Meta{name=" + displayName + ", lore=" + lore + ", data=" + data + "}"; }
}
