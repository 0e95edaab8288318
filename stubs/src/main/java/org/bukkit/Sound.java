// Stand-in for the real API.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING
}
