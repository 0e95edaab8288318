// Stand-in for the real API.
package org.bukkit.plugin;

public interface Plugin {
}
