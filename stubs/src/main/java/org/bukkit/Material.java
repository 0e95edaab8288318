// Stand-in for the real API.
package org.bukkit;

public enum Material {
    LIME_WOOL,
    RED_WOOL
}
