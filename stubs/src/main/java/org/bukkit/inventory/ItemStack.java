// Stand-in for the real API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private String displayName;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    // A copy: changes reach the item only through setItemMeta, as on a real server.
    public ItemMeta getItemMeta() {
        String[] name = {displayName};
        return new ItemMeta() {
            @Override
            public String getDisplayName() {
                return name[0];
            }

            @Override
            public void setDisplayName(String value) {
                name[0] = value;
            }
        };
    }

    public boolean setItemMeta(ItemMeta meta) {
        displayName = meta.getDisplayName();
        return true;
    }
}
