/*
 * Holds one player's three flags, of which only auto-accept can change after construction.
 * PlayerDataManager caches one instance per player, so setAutoAccept is seen by all callers at
 * once but reaches disk only when save runs.
 */
package com.dorvavik.apxtpa.data;

/**
 * A new player has true, true, false.
 */
public final class PlayerSettings {
    private final boolean tpaEnabled;
    private final boolean tpaHereEnabled;
    private boolean autoAccept;

    public PlayerSettings(boolean tpaEnabled, boolean tpaHereEnabled, boolean autoAccept) {
        this.tpaEnabled = tpaEnabled;
        this.tpaHereEnabled = tpaHereEnabled;
        this.autoAccept = autoAccept;
    }

    public boolean tpaEnabled() { return tpaEnabled; }
    public boolean tpaHereEnabled() { return tpaHereEnabled; }
    public boolean autoAccept() { return autoAccept; }
    public void setAutoAccept(boolean autoAccept) { this.autoAccept = autoAccept; }
}
