// Stand-in for the real API.
package org.bukkit;

public interface World {
    String getName();
}
