// Stand-in for the real API.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
