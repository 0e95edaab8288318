/*
 * Plays a configured sound to a player by reading the "sounds.<key>" config section for an enabled
 * flag, sound name, volume and pitch, and resolving the name through the plugin's version layer.
 * reload does nothing, so each call reads the current config.
 */
package com.dorvavik.apxtpa.service;

import com.dorvavik.apxtpa.APXTPAPlugin;

import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public final class SoundService {
    private final APXTPAPlugin plugin;

    public SoundService(APXTPAPlugin plugin) { this.plugin = plugin; }
    public void reload() {}

    public void play(Player player, String key) {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("sounds." + key);
        // A missing section or enabled set to false skips silently, and enabled defaults to true.
        if (section == null || !section.getBoolean("enabled", true)) return;
        Sound sound = plugin.versions().sound(section.getString("sound", "BLOCK_NOTE_BLOCK_PLING"));
        // A name the version layer cannot resolve logs a warning and plays nothing.
        if (sound == null) {
            plugin.getLogger().warning("Invalid sound configured at sounds." + key + ".sound");
            return;
        }
        player.playSound(player.getLocation(), sound, (float) section.getDouble("volume", 1.0), (float) section.getDouble("pitch", 1.0));
    }
}
