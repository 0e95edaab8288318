/*
 * Holds pending teleport requests in memory, keyed by request id, and carries each from creation
 * to a final status. beginRequest checks cooldowns and the target's settings, then either
 * teleports at once when the target auto-accepts a TPA or opens a sender confirmation GUI;
 * sendConfirmedRequest then stores the request, logs it and schedules its expiry. Accept, deny,
 * cancel, expiry and shutdown all end in remove, which drops the request and writes its status to
 * the database. TPA and TPAHERE cooldowns are millisecond timestamps in separate maps; TPA's
 * starts before confirmation, TPAHERE's only once a request is sent.
 */
package com.dorvavik.apxtpa.request;

import com.dorvavik.apxtpa.APXTPAPlugin;
import com.dorvavik.apxtpa.data.PlayerDataManager;
import com.dorvavik.apxtpa.data.PlayerSettings;
import com.dorvavik.apxtpa.database.DatabaseManager;
import com.dorvavik.apxtpa.gui.TeleportGuiManager;
import com.dorvavik.apxtpa.integration.IntegrationManager;
import com.dorvavik.apxtpa.lang.LanguageManager;
import com.dorvavik.apxtpa.service.SoundService;
import com.dorvavik.apxtpa.service.TeleportService;
import com.dorvavik.apxtpa.util.SchedulerService;
import com.dorvavik.apxtpa.util.Text;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class TeleportRequestManager {
    private final APXTPAPlugin plugin;
    private final SchedulerService scheduler;
    private final LanguageManager language;
    private final PlayerDataManager playerData;
    private final DatabaseManager database;
    private final SoundService sounds;
    private final TeleportService teleports;
    private final TeleportGuiManager gui;
    /**
     * Live requests by id; concurrent because expire runs from a task started with runAsyncLater.
     * Expired requests can stay here until their expire task removes them, so readers filter with
     * expired().
     */
    private final Map<UUID, TeleportRequest> requests = new ConcurrentHashMap<>();
    /**
     * Millisecond time of each player's last TPA start, read by getRemainingCooldown and
     * cooldownRemaining; this class never removes entries.
     */
    private final Map<UUID, Long> tpaCooldowns = new ConcurrentHashMap<>();
    /**
     * Same form for TPAHERE, written by setCooldown once a request is sent.
     */
    private final Map<UUID, Long> tpaHereCooldowns = new ConcurrentHashMap<>();

    public TeleportRequestManager(APXTPAPlugin plugin, SchedulerService scheduler, LanguageManager language, PlayerDataManager playerData, DatabaseManager database, SoundService sounds, TeleportService teleports, TeleportGuiManager gui, IntegrationManager integrations) {
        this.plugin = plugin;
        this.scheduler = scheduler;
        this.language = language;
        this.playerData = playerData;
        this.database = database;
        this.sounds = sounds;
        this.teleports = teleports;
        this.gui = gui;
        // The integrations parameter is not used by this class.
    }

    /**
     * Order matters: TPA cooldown check, shared checks, TPA cooldown start, then either an
     * immediate auto-accept teleport or the sender confirmation GUI. No request is stored in
     * requests here.
     */
    public void beginRequest(Player sender, Player target, RequestType type) {
        // Check cooldown before anything else
        if (type == RequestType.TPA && isOnTpaCooldown(sender)) {
            long remaining = getRemainingCooldown(sender);
            plugin.versions().send(sender, language.component("tpa-cooldown", Map.of("seconds", String.valueOf(remaining))));
            return;
        }

        // A refused request returns before the TPA cooldown starts, so targeting yourself, for
        // example, costs no cooldown.
        if (!canStartRequest(sender, target, type)) return;
        // Set cooldown immediately, before the request is confirmed
        if (type == RequestType.TPA) {
            // Nothing later undoes this, so the sender stays on cooldown even after the flying
            // error below or without confirming in the GUI.
            startTpaCooldown(sender);
        }

        // Handle TPAuto for TPA requests only
        if (type == RequestType.TPA && isTpAutoEnabled(target)) {
            // Auto-accept still refuses when either player is flying; no request is stored in that
            // case.
            if (isFlying(sender) || isFlying(target)) {
                plugin.versions().send(sender, language.component("tpa-fly-error", Map.of()));
                return;
            }
            // Teleports straight through the scheduler rather than teleports.start, and creates no
            // request record or database entry.
            scheduler.teleport(sender, target.getLocation());
            plugin.versions().send(sender, language.component("tpa-auto-accepted-sender", Map.of()));
            plugin.versions().send(target, language.component("tpa-auto-accepted-target", Map.of("player", sender.getName())));
            return;
        }

        // Requests are confirmed through the GUI before being sent
        gui.openSenderConfirmation(sender, target, type);
    }

    /**
     * Looks the target up again by UUID because they may have gone offline while the confirmation
     * GUI was open.
     */
    public void sendConfirmedRequest(Player sender, UUID targetId, RequestType type) {
        Player target = Bukkit.getPlayer(targetId);
        if (target == null) {
            plugin.versions().send(sender, language.component("player-not-found", Map.of()));
            return;
        }
        sendRequest(sender, target, type);
    }

    private void sendRequest(Player sender, Player target, RequestType type) {
        // Checks run again because the target's settings or the TPAHERE cooldown may have changed
        // since beginRequest; TPA cooldown is not among them, so the one just started in
        // beginRequest does not block this send.
        if (!canStartRequest(sender, target, type)) {
            return;
        }
        // Lifetime in seconds, 60 unless configured; it sets both expiresAt and the delay of the
        // expiry task.
        int expiration = plugin.getConfig().getInt("request.expiration-seconds", 60);
        TeleportRequest request = new TeleportRequest(UUID.randomUUID(), sender.getUniqueId(), target.getUniqueId(), type, Instant.now(), Instant.now().plusSeconds(expiration));
        // Stored before the target is told, so a click or accept right after the message can
        // already find it.
        requests.put(request.id(), request);
        database.logRequest(request);
        if (type == RequestType.TPAHERE) {
            // TPAHERE's cooldown starts only once a request really exists, unlike TPA's, which
            // starts in beginRequest.
            setCooldown(sender, type);
        }
        plugin.versions().send(sender, language.component("request-sent", Map.of("target", target.getName())));
        deliverRequestMessage(sender, target, request);
        sounds.play(target, "request-received");
        // Delay in ticks at 20 per second, so 60 seconds becomes 1200 ticks; expire checks
        // expired() again when it runs.
        scheduler.runAsyncLater(() -> expire(request.id()), expiration * 20L);
    }

    /**
     * Shared checks: self-target by UUID, the target's enable setting for this type, and for
     * TPAHERE only the sender's cooldown. Each failure messages the sender and returns false.
     */
    private boolean canStartRequest(Player sender, Player target, RequestType type) {
        if (sender.getUniqueId().equals(target.getUniqueId())) {
            plugin.versions().send(sender, language.component("cannot-target-self", Map.of()));
            return false;
        }
        PlayerSettings settings = playerData.settings(target.getUniqueId());
        if (type == RequestType.TPA && !settings.tpaEnabled()) {
            plugin.versions().send(sender, language.component("tpa-disabled", Map.of()));
            return false;
        }
        if (type == RequestType.TPAHERE && !settings.tpaHereEnabled()) {
            plugin.versions().send(sender, language.component("tpahere-disabled", Map.of()));
            return false;
        }
        if (type == RequestType.TPAHERE) {
            // Reads cooldowns.tpahere-seconds, 30 by default.
            long cooldown = cooldownRemaining(sender, type);
            if (cooldown > 0) {
                plugin.versions().send(sender, language.component("cooldown", Map.of("time", String.valueOf(cooldown))));
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the same target confirmation GUI as openDenyConfirmation; both pick the request with
     * chooseIncoming.
     */
    public void openAcceptConfirmation(Player target, String senderName) {
        Optional<TeleportRequest> optional = chooseIncoming(target, senderName);
        if (optional.isEmpty()) {
            plugin.versions().send(target, language.component("no-pending-requests", Map.of()));
            return;
        }
        gui.openTargetConfirmation(target, optional.get());
    }

    public void openDenyConfirmation(Player target, String senderName) {
        Optional<TeleportRequest> optional = chooseIncoming(target, senderName);
        if (optional.isEmpty()) {
            plugin.versions().send(target, language.component("no-pending-requests", Map.of()));
            return;
        }
        gui.openTargetConfirmation(target, optional.get());
    }

    /**
     * Picks a request addressed to this player by sender name or request id, then moves the sender
     * to the target for TPA or the target to the sender for TPAHERE.
     */
    public void accept(Player target, String senderName) {
        Optional<TeleportRequest> optional = chooseIncoming(target, senderName);
        if (optional.isEmpty()) {
            plugin.versions().send(target, language.component("no-pending-requests", Map.of()));
            return;
        }
        TeleportRequest request = optional.get();
        Player sender = Bukkit.getPlayer(request.senderUuid());
        Player requestTarget = Bukkit.getPlayer(request.targetUuid());
        // If either side is offline the request can't complete, so it is closed as CANCELLED.
        if (sender == null || requestTarget == null) {
            remove(request, RequestStatus.CANCELLED);
            plugin.versions().send(target, language.component("player-not-found", Map.of()));
            return;
        }
        // A flying player blocks the teleport but the request is kept, so it can be accepted again
        // until it expires.
        if (isFlying(sender) || isFlying(requestTarget)) {
            if (request.type() == RequestType.TPA) {
                plugin.versions().send(target, language.component("tpa-fly-error", Map.of()));
                plugin.versions().send(sender, language.component("tpa-fly-error", Map.of()));
            } else {
                plugin.versions().send(target, language.component("tpahere-fly-error", Map.of()));
                plugin.versions().send(sender, language.component("tpahere-fly-error", Map.of()));
            }
            return;
        }
        // Removed before teleporting so a second accept of the same request finds nothing.
        remove(request, RequestStatus.ACCEPTED);
        sounds.play(sender, "request-accepted");
        sounds.play(requestTarget, "request-accepted");
        if (request.type() == RequestType.TPA) {
            teleports.start(sender, requestTarget.getLocation());
        } else {
            teleports.start(requestTarget, sender.getLocation());
        }
    }

    /**
     * Picks the request the same way as accept; it is removed first, and the sender is told only
     * if online.
     */
    public void deny(Player target, String senderName) {
        Optional<TeleportRequest> optional = chooseIncoming(target, senderName);
        if (optional.isEmpty()) {
            plugin.versions().send(target, language.component("no-pending-requests", Map.of()));
            return;
        }
        TeleportRequest request = optional.get();
        remove(request, RequestStatus.DENIED);
        Player sender = Bukkit.getPlayer(request.senderUuid());
        if (sender != null) {
            plugin.versions().send(sender, language.component("request-denied-target", Map.of("target", target.getName())));
            sounds.play(sender, "request-denied");
        }
        plugin.versions().send(target, language.component("request-denied", Map.of()));
        sounds.play(target, "request-denied");
    }

    /**
     * Takes every stored request from this sender, with no expired() filter, so expired ones not
     * yet removed are cancelled too.
     */
    public void cancelOutgoing(Player sender) {
        List<TeleportRequest> outgoing = requests.values().stream()
                .filter(request -> request.senderUuid().equals(sender.getUniqueId()))
                .toList();
        if (outgoing.isEmpty()) {
            plugin.versions().send(sender, language.component("no-outgoing-requests", Map.of()));
            return;
        }
        outgoing.forEach(request -> remove(request, RequestStatus.CANCELLED));
        plugin.versions().send(sender, language.component("request-cancelled", Map.of()));
    }

    /**
     * An offline sender is shown by UUID string here, not by the stored name that playerName
     * gives; time is secondsRemaining, floored at 0.
     */
    public void listIncoming(Player player) {
        List<TeleportRequest> incoming = incoming(player.getUniqueId());
        if (incoming.isEmpty()) {
            plugin.versions().send(player, language.component("no-pending-requests", Map.of()));
            return;
        }
        plugin.versions().send(player, language.component("pending-list-header", Map.of()));
        for (TeleportRequest request : incoming) {
            Player sender = Bukkit.getPlayer(request.senderUuid());
            plugin.versions().send(player, language.component("pending-list-entry", Map.of(
                    "sender", sender == null ? request.senderUuid().toString() : sender.getName(),
                    "type", request.type().name(),
                    "time", String.valueOf(request.secondsRemaining()))));
        }
    }

    /**
     * Copies the values first so the loop doesn't walk the map it is emptying; each request is
     * recorded as CANCELLED.
     */
    public void cancelAllOnShutdown() {
        new ArrayList<>(requests.values()).forEach(request -> remove(request, RequestStatus.CANCELLED));
    }

    /**
     * A request past expiresAt counts as absent even while still stored, so the GUI reports it
     * expired before its expire task runs.
     */
    public Optional<TeleportRequest> byId(UUID id) {
        return Optional.ofNullable(requests.get(id)).filter(request -> !request.expired());
    }

    /**
     * Routes through accept by the request id, so it takes this exact request.
     */
    public void acceptFromGui(Player target, UUID requestId) {
        // accept looks the id up again through chooseIncoming, which also requires the request to
        // be addressed to this player; if it expires between the two lookups, accept reports no
        // pending requests.
        byId(requestId).ifPresentOrElse(request -> accept(target, request.id().toString()),
                () -> plugin.versions().send(target, language.component("gui-expired", Map.of())));
    }

    /**
     * Same route as acceptFromGui, ending in deny.
     */
    public void denyFromGui(Player target, UUID requestId) {
        byId(requestId).ifPresentOrElse(request -> deny(target, request.id().toString()),
                () -> plugin.versions().send(target, language.component("gui-expired", Map.of())));
    }

    /**
     * Name matching ignores case, and offline senders are matched by stored name or by their UUID
     * string; a request id string matches that request.
     */
    private Optional<TeleportRequest> chooseIncoming(Player target, String senderName) {
        // With a null name the oldest incoming request is chosen; with requests created at seconds
        // 5 and 1, the one from second 1 wins. Several matches for a name also resolve to the
        // oldest.
        return incoming(target.getUniqueId()).stream()
                .filter(request -> senderName == null || playerName(request.senderUuid()).equalsIgnoreCase(senderName)
                        || request.id().toString().equals(senderName))
                .min(Comparator.comparing(TeleportRequest::createdAt));
    }

    /**
     * Unexpired requests addressed to target, oldest first.
     */
    private List<TeleportRequest> incoming(UUID target) {
        return requests.values().stream()
                .filter(request -> request.targetUuid().equals(target))
                .filter(request -> !request.expired())
                .sorted(Comparator.comparing(TeleportRequest::createdAt))
                .toList();
    }

    /**
     * Runs from the async task; a request already accepted, denied or cancelled is no longer in
     * the map and is skipped, and one not yet past expiresAt is left alone.
     */
    private void expire(UUID id) {
        TeleportRequest request = requests.get(id);
        if (request == null || !request.expired()) {
            return;
        }
        remove(request, RequestStatus.EXPIRED);
        // Player lookups and messages go through scheduler.runGlobal instead of running on the
        // async task; playerName still names players who are offline.
        scheduler.runGlobal(() -> {
            Player sender = Bukkit.getPlayer(request.senderUuid());
            Player target = Bukkit.getPlayer(request.targetUuid());
            if (target != null) {
                plugin.versions().send(target, language.component("request-expired", Map.of("sender", playerName(request.senderUuid()))));
            }
            if (sender != null) {
                plugin.versions().send(sender, language.component("request-expired-sender", Map.of("target", playerName(request.targetUuid()))));
            }
        });
    }

    /**
     * Every outcome ends here: drop from the map, then record the status; the database update runs
     * even if the id was already gone.
     */
    private void remove(TeleportRequest request, RequestStatus status) {
        requests.remove(request.id());
        database.updateStatus(request, status);
    }

    /**
     * Elapsed seconds are floored: with 30 configured and the last start 12.5 seconds ago, elapsed
     * is 12 and 18 is returned. With no entry the last start is 0, so elapsed is huge and the
     * result is 0.
     */
    private long cooldownRemaining(Player player, RequestType type) {
        int configured = plugin.getConfig().getInt(type == RequestType.TPA ? "cooldowns.tpa-seconds" : "cooldowns.tpahere-seconds", 30);
        long last = (type == RequestType.TPA ? tpaCooldowns : tpaHereCooldowns).getOrDefault(player.getUniqueId(), 0L);
        long elapsed = (System.currentTimeMillis() - last) / 1000L;
        return Math.max(0L, configured - elapsed);
    }

    /**
     * Called here only for TPAHERE; TPA uses startTpaCooldown.
     */
    private void setCooldown(Player player, RequestType type) {
        (type == RequestType.TPA ? tpaCooldowns : tpaHereCooldowns).put(player.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * The click runs /tpaccept with the sender's name, so it accepts the oldest request from that
     * name rather than this exact id. Hover text is accept-hover with color codes applied.
     */
    private void deliverRequestMessage(Player sender, Player target, TeleportRequest request) {
        String path = request.type() == RequestType.TPA ? "request-received-tpa" : "request-received-tpahere";
        TextComponent message = new TextComponent(language.component(path, Map.of("player", sender.getName())));
        message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaccept " + sender.getName()));
        message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Text.color(language.raw("accept-hover"))).create()));
        try {
            target.spigot().sendMessage(message);
        } catch (RuntimeException exception) {
            plugin.versions().send(target, language.component(path, Map.of("player", sender.getName())));
        }
    }

    /**
     * Online name first, then the stored offline name, then the UUID string when neither is known.
     */
    private String playerName(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        return player == null ? Bukkit.getOfflinePlayer(uuid).getName() == null ? uuid.toString() : Bukkit.getOfflinePlayer(uuid).getName() : player.getName();
    }

    /**
     * Reads the player's auto-accept setting; beginRequest checks it on the target.
     */
    public boolean isTpAutoEnabled(Player player) {
        return playerData.settings(player.getUniqueId()).autoAccept();
    }

    /**
     * Flips auto-accept and saves the player's data at once.
     */
    public void toggleTpAuto(Player player) {
        PlayerSettings settings = playerData.settings(player.getUniqueId());
        settings.setAutoAccept(!settings.autoAccept());
        playerData.save(player.getUniqueId());
    }

    public boolean isOnTpaCooldown(Player player) {
        return getRemainingCooldown(player) > 0L;
    }

    /**
     * TPA counterpart of cooldownRemaining on the same cooldowns.tpa-seconds key but with a
     * 5-second default; the arithmetic is the same.
     */
    public long getRemainingCooldown(Player player) {
        int configured = plugin.getConfig().getInt("cooldowns.tpa-seconds", 5);
        long last = tpaCooldowns.getOrDefault(player.getUniqueId(), 0L);
        long elapsed = (System.currentTimeMillis() - last) / 1000L;
        return Math.max(0L, configured - elapsed);
    }

    /**
     * Stores the current time in milliseconds; beginRequest calls it before the request is
     * confirmed.
     */
    public void startTpaCooldown(Player player) {
        tpaCooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Accept and auto-accept both refuse to teleport when this is true for either player.
     */
    private boolean isFlying(Player player) {
        return player.isFlying();
    }
}
