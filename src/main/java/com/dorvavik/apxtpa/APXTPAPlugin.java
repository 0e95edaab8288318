/*
 * Builds every service once when the server enables the plugin, wires the scheduler, language,
 * player data, database, sound and teleport services into the request manager, and registers the
 * chest GUI as an event listener. onCommand routes commands: /apxtpa reload re-reads config,
 * messages and sounds, and the player commands go to the request manager. The GUI reaches the
 * request manager and version helper through the two accessors, so both fields must be set before
 * any chest is clicked. On disable, pending requests are cancelled before the database closes.
 */
package com.dorvavik.apxtpa;

import com.dorvavik.apxtpa.data.PlayerDataManager;
import com.dorvavik.apxtpa.database.DatabaseManager;
import com.dorvavik.apxtpa.gui.TeleportGuiManager;
import com.dorvavik.apxtpa.integration.IntegrationManager;
import com.dorvavik.apxtpa.lang.LanguageManager;
import com.dorvavik.apxtpa.request.RequestType;
import com.dorvavik.apxtpa.request.TeleportRequestManager;
import com.dorvavik.apxtpa.service.SoundService;
import com.dorvavik.apxtpa.service.TeleportService;
import com.dorvavik.apxtpa.util.SchedulerService;
import com.dorvavik.apxtpa.version.VersionManager;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class APXTPAPlugin extends JavaPlugin {
    private VersionManager versions;
    private LanguageManager language;
    private SoundService sounds;
    private DatabaseManager database;
    private TeleportRequestManager requests;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // saveResource with replace false would only log a warning for an existing file, so the
        // check leaves an edited messages.yml untouched and quiet. It has to run before
        // LanguageManager, which reads the file in its constructor.
        if (!new File(getDataFolder(), "messages.yml").exists()) saveResource("messages.yml", false);
        versions = new VersionManager(this);
        // VersionManager comes first because the scheduler wrapper and every later send go through
        // it.
        SchedulerService scheduler = new SchedulerService(this, versions);
        language = new LanguageManager(this);
        PlayerDataManager playerData = new PlayerDataManager(this);
        database = new DatabaseManager(this);
        sounds = new SoundService(this);
        TeleportService teleports = new TeleportService(this, scheduler, language);
        TeleportGuiManager gui = new TeleportGuiManager(this, language);
        requests = new TeleportRequestManager(this, scheduler, language, playerData, database, sounds, teleports, gui, new IntegrationManager());
        Bukkit.getPluginManager().registerEvents(gui, this);
    }

    @Override
    public void onDisable() {
        // Runs before close so the statuses written for cancelled requests still reach an open
        // connection.
        requests.cancelAllOnShutdown();
        database.close();
    }

    public VersionManager versions() {
        return versions;
    }

    public TeleportRequestManager requests() {
        return requests;
    }

    /**
     * Returning false makes the server print the command's usage from plugin.yml.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String name = command.getName().toLowerCase(Locale.ROOT);
        if (name.equals("apxtpa")) {
            // Any first argument other than reload, in any letter case, falls back to the usage
            // text.
            if (args.length == 0 || !args[0].equalsIgnoreCase("reload")) return false;
            if (!sender.hasPermission("apxtpa.reload")) {
                versions.send(sender, language.component("no-permission", Map.of()));
                return true;
            }
            reloadConfig();
            language.reload();
            sounds.reload();
            versions.send(sender, language.component("reloaded", Map.of()));
            return true;
        }
        // Every command below needs a player, so any other sender gets players-only.
        if (!(sender instanceof Player player)) {
            versions.send(sender, language.component("players-only", Map.of()));
            return true;
        }
        switch (name) {
            case "tpa", "tpahere" -> {
                if (args.length == 0) return false;
                // getPlayerExact matches only the full name of an online player, so offline or
                // partial names give player-not-found.
                Player target = Bukkit.getPlayerExact(args[0]);
                if (target == null) versions.send(player, language.component("player-not-found", Map.of()));
                else requests.beginRequest(player, target, name.equals("tpa") ? RequestType.TPA : RequestType.TPAHERE);
            }
            // A missing name is passed as null and left to the request manager to resolve.
            case "tpaccept" -> requests.openAcceptConfirmation(player, args.length > 0 ? args[0] : null);
            case "tpdeny" -> requests.openDenyConfirmation(player, args.length > 0 ? args[0] : null);
            case "tpcancel" -> requests.cancelOutgoing(player);
            case "tplist" -> requests.listIncoming(player);
            case "tpauto" -> {
                requests.toggleTpAuto(player);
                // The state is read after toggling, so the message names the new setting: a player
                // who was off gets tpauto-enabled.
                versions.send(player, language.component(requests.isTpAutoEnabled(player) ? "tpauto-enabled" : "tpauto-disabled", Map.of()));
            }
            default -> {
                return false;
            }
        }
        return true;
    }
}
