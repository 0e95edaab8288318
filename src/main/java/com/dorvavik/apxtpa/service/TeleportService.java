/*
 * Runs a per-player teleport warmup. start records where the player stands and where they are
 * going, then tick reschedules itself every 20 ticks on the player's entity scheduler, counting
 * down and showing the remaining seconds in the action bar. The warmups map keyed by player UUID
 * is the shared state: leaving the allowed radius, changing world or going offline removes the
 * entry and ends the chain, and reaching zero removes it and teleports through SchedulerService.
 * isWarmupActive only reports whether an entry exists.
 */
package com.dorvavik.apxtpa.service;

import com.dorvavik.apxtpa.APXTPAPlugin;
import com.dorvavik.apxtpa.lang.LanguageManager;
import com.dorvavik.apxtpa.util.SchedulerService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class TeleportService {
    private final APXTPAPlugin plugin;
    private final SchedulerService scheduler;
    private final LanguageManager language;
    private final Map<UUID, Warmup> warmups = new ConcurrentHashMap<>();

    public boolean isWarmupActive(Player player) {
        return warmups.containsKey(player.getUniqueId());
    }

    public TeleportService(APXTPAPlugin plugin, SchedulerService scheduler, LanguageManager language) {
        this.plugin = plugin;
        this.scheduler = scheduler;
        this.language = language;
    }

    public void start(Player player, Location destination) {
        // With the default 5, tick shows 5, 4, 3, 2, 1 at 20-tick intervals and teleports on the
        // next run, about 100 ticks after start; zero or less teleports at once.
        int seconds = plugin.getConfig().getInt("teleport.warmup-seconds", 5);
        double movementDistance = plugin.getConfig().getDouble("teleport.movement-cancel-distance", 0.30D);
        Warmup warmup = new Warmup(player.getLocation(), destination, seconds, movementDistance);
        warmups.put(player.getUniqueId(), warmup);
        // The first tick runs directly on the caller's thread, so the countdown message appears
        // immediately.
        tick(player);
    }

    private void tick(Player player) {
        Warmup warmup = warmups.get(player.getUniqueId());
        // A newer start replaces the map entry, so an older chain keeps reading the current
        // warmup; an offline player's entry is dropped.
        if (warmup == null) return;
        if (!player.isOnline()) {
            warmups.remove(player.getUniqueId());
            return;
        }
        if (movedTooFar(player.getLocation(), warmup.start(), warmup.movementDistance())) {
            warmups.remove(player.getUniqueId());
            plugin.versions().send(player, language.component("teleport-cancelled-moved", Map.of()));
            return;
        }
        if (warmup.remaining() <= 0) {
            warmups.remove(player.getUniqueId());
            scheduler.teleport(player, warmup.destination());
            plugin.versions().send(player, language.component("teleport-complete", Map.of()));
            return;
        }
        // The value shown comes before the decrement, so the last message shows 1 and never 0.
        plugin.versions().sendActionBar(player, language.component("teleport-start", Map.of("time", String.valueOf(warmup.remaining()))));
        warmup.decrement();
        scheduler.runLaterOnEntity(player, () -> tick(player), 20L);
    }

    private boolean movedTooFar(Location current, Location start, double allowedDistance) {
        // A world change counts as too far, and it is checked first because Bukkit's
        // distanceSquared rejects locations in different worlds.
        if (!current.getWorld().equals(start.getWorld())) return true;
        // Squared values avoid a square root, so the default 0.30 allows a squared distance of up
        // to 0.09.
        return current.distanceSquared(start) > allowedDistance * allowedDistance;
    }

    /**
     * Holds one warmup's reference points and countdown; remaining is the only mutable field and
     * only tick changes it.
     */
    private static final class Warmup {
        private final Location start;
        private final Location destination;
        private final double movementDistance;
        private int remaining;

        private Warmup(Location start, Location destination, int remaining, double movementDistance) {
            // Cloning keeps later changes to the caller's Location objects from moving the
            // reference points.
            this.start = start.clone();
            this.destination = destination.clone();
            this.remaining = remaining;
            this.movementDistance = movementDistance;
        }

        private Location start() { return start; }
        private Location destination() { return destination; }
        private int remaining() { return remaining; }
        private double movementDistance() { return movementDistance; }
        private void decrement() { remaining--; }
    }
}
