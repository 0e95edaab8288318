/*
 * Reads playerdata.yml once when constructed and builds each player's settings lazily on first
 * request. It caches that object, so every caller shares and mutates the same instance. save
 * copies one player's cached values back into the loaded YAML and rewrites the whole file;
 * failures are only logged.
 */
package com.dorvavik.apxtpa.data;

import com.dorvavik.apxtpa.APXTPAPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Settings in playerdata.yml under each player's UUID, read once and kept.
 */
public final class PlayerDataManager {
    private final APXTPAPlugin plugin;
    private final File file;
    private final YamlConfiguration data;
    private final Map<UUID, PlayerSettings> settings = new ConcurrentHashMap<>();

    public PlayerDataManager(APXTPAPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "playerdata.yml");
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    public PlayerSettings settings(UUID id) {
        // Missing keys default to tpa and tpahere allowed and auto-accept off. A missing file
        // loads as an empty configuration, so everyone then starts with these defaults.
        return settings.computeIfAbsent(id, key -> new PlayerSettings(
                data.getBoolean(key + ".tpa-enabled", true),
                data.getBoolean(key + ".tpahere-enabled", true),
                data.getBoolean(key + ".auto-accept", false)));
    }

    public void save(UUID id) {
        // Goes through settings so that saving a never-seen player writes the defaults rather than
        // failing.
        PlayerSettings playerSettings = settings(id);
        data.set(id + ".tpa-enabled", playerSettings.tpaEnabled());
        data.set(id + ".tpahere-enabled", playerSettings.tpaHereEnabled());
        data.set(id + ".auto-accept", playerSettings.autoAccept());
        try {
            data.save(file);
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not save playerdata.yml: " + exception.getMessage());
        }
    }
}
