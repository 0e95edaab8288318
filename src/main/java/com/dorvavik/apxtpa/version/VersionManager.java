/*
 * Decides once, at construction, whether Folia is present. From then on it sends each entity,
 * global and asynchronous task to Folia's matching scheduler, or elsewhere to the BukkitScheduler,
 * where entity and global tasks both run on the main thread. Folia callbacks receive a
 * ScheduledTask, which the wrappers ignore so callers can pass plain Runnables.
 */
package com.dorvavik.apxtpa.version;

import com.dorvavik.apxtpa.APXTPAPlugin;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Picks the backend once: Folia's schedulers and teleportAsync on Folia, the BukkitScheduler elsewhere.
 */
public final class VersionManager {
    private final APXTPAPlugin plugin;
    private final boolean folia;

    public VersionManager(APXTPAPlugin plugin) {
        this.plugin = plugin;
        // The presence of this Paper class alone decides the backend for the plugin's whole
        // lifetime.
        this.folia = classExists("io.papermc.paper.threadedregions.RegionizedServer");
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException exception) {
            return false;
        }
    }

    /**
     * Lets callers cancel a timer without knowing whether a Folia ScheduledTask or a BukkitTask is
     * behind it.
     */
    public interface CancellableTask {
        void cancel();
    }

    public void send(CommandSender sender, String message) {
        sender.sendMessage(message);
    }

    public void sendActionBar(Player player, String message) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
    }

    /**
     * Unknown names, such as NO_SUCH_SOUND in the tests, give null instead of throwing, so callers
     * must check the result before playing it.
     */
    public Sound sound(String name) {
        try {
            return Sound.valueOf(name);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public void runEntity(Entity entity, Runnable runnable) {
        // Because the retired callback is null, nothing runs if the entity is removed before the
        // task does.
        if (folia) entity.getScheduler().run(plugin, task -> runnable.run(), null);
        else Bukkit.getScheduler().runTask(plugin, runnable);
    }

    public void runEntityLater(Entity entity, Runnable runnable, long ticks) {
        if (folia) entity.getScheduler().runDelayed(plugin, task -> runnable.run(), null, ticks);
        else Bukkit.getScheduler().runTaskLater(plugin, runnable, ticks);
    }

    public void runAsync(Runnable runnable) {
        if (folia) Bukkit.getAsyncScheduler().runNow(plugin, task -> runnable.run());
        else Bukkit.getScheduler().runTaskAsynchronously(plugin, runnable);
    }

    // Folia's async scheduler counts time, not ticks.
    public void runAsyncLater(Runnable runnable, long ticks) {
        // Each tick is taken as 50 ms, the length of a tick at 20 ticks a second, so 20 ticks
        // become 1000 ms.
        if (folia) Bukkit.getAsyncScheduler().runDelayed(plugin, task -> runnable.run(), ticks * 50L, TimeUnit.MILLISECONDS);
        else Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, runnable, ticks);
    }

    public void runGlobal(Runnable runnable) {
        if (folia) Bukkit.getGlobalRegionScheduler().execute(plugin, runnable);
        else Bukkit.getScheduler().runTask(plugin, runnable);
    }

    public CancellableTask runGlobalTimer(Runnable runnable, long initialDelayTicks, long periodTicks) {
        if (folia) {
            ScheduledTask task = Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, scheduled -> runnable.run(), initialDelayTicks, periodTicks);
            return task::cancel;
        }
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, runnable, initialDelayTicks, periodTicks);
        return task::cancel;
    }

    public void teleport(Player player, Location location) {
        // On Folia the move finishes later and the returned future is ignored, so the player may
        // not have moved yet when this returns.
        if (folia) player.teleportAsync(location);
        else player.teleport(location);
    }
}
