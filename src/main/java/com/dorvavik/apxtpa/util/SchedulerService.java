/*
 * Forwards each scheduling and teleport request unchanged to VersionManager, so services such as
 * TeleportService can run entity-bound, async, global and repeating work without touching the
 * version layer themselves. The constructor keeps only the VersionManager and does not store the
 * plugin argument.
 */
package com.dorvavik.apxtpa.util;

import com.dorvavik.apxtpa.APXTPAPlugin;
import com.dorvavik.apxtpa.version.VersionManager;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class SchedulerService {
    private final VersionManager versions;

    public SchedulerService(APXTPAPlugin plugin, VersionManager versions) {
        this.versions = versions;
    }

    public void runOnEntity(Entity entity, Runnable runnable) {
        versions.runEntity(entity, runnable);
    }

    /**
     * Ticks are passed through as given; TeleportService uses 20 for its one-second countdown
     * steps.
     */
    public void runLaterOnEntity(Entity entity, Runnable runnable, long ticks) {
        versions.runEntityLater(entity, runnable, ticks);
    }

    public void runAsync(Runnable runnable) {
        versions.runAsync(runnable);
    }

    public void runAsyncLater(Runnable runnable, long ticks) {
        versions.runAsyncLater(runnable, ticks);
    }

    public void runGlobal(Runnable runnable) {
        versions.runGlobal(runnable);
    }

    /**
     * The returned handle is the caller's only way to stop the repeating task.
     */
    public VersionManager.CancellableTask runGlobalTimer(Runnable runnable, long initialDelayTicks, long periodTicks) {
        return versions.runGlobalTimer(runnable, initialDelayTicks, periodTicks);
    }

    public void teleport(Player player, Location location) {
        versions.teleport(player, location);
    }
}
