// Stand-in for the real API.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
