/*
 * Loads messages.yml from the data folder at construction and on each reload, replacing the whole
 * configuration through a volatile field so other threads see either the old set or the new one.
 * component fills a message's placeholders and then colours it.
 */
package com.dorvavik.apxtpa.lang;

import com.dorvavik.apxtpa.APXTPAPlugin;
import com.dorvavik.apxtpa.util.Text;

import java.io.File;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class LanguageManager {
    private final APXTPAPlugin plugin;
    private volatile FileConfiguration messages;

    public LanguageManager(APXTPAPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    }

    public String raw(String key) {
        return messages.getString(key);
    }

    public String component(String key, Map<String, String> placeholders) {
        return Text.color(Text.replace(raw(key), placeholders));
    }
}
