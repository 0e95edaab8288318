// Stand-in for the real API.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
