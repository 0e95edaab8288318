// Stand-in for the real API.
package org.bukkit.inventory;

public interface Inventory {
    void setItem(int index, ItemStack item);

    InventoryHolder getHolder();
}
