// Stand-in for the real API.
package org.bukkit.inventory;

public interface InventoryView {
}
