// Stand-in for the real API.
package org.bukkit.event;

public interface Listener {
}
