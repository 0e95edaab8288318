// Stand-in for the real API.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    UUID getUniqueId();

    Location getLocation();

    boolean teleport(Location location);

    EntityScheduler getScheduler();

    default CompletableFuture<Boolean> teleportAsync(Location location) {
        // Teleports at once and returns a finished future; Paper may complete it later.
        return CompletableFuture.completedFuture(teleport(location));
    }
}
