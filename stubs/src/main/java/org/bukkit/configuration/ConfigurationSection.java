// Stand-in for the real API.
package org.bukkit.configuration;

public interface ConfigurationSection {
    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path, int def);

    double getDouble(String path, double def);

    boolean getBoolean(String path, boolean def);

    void set(String path, Object value);
}
