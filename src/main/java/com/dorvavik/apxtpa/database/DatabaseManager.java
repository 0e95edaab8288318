/*
 * Opens one SQLite connection when constructed and creates the requests table if needed.
 * logRequest adds a row marked PENDING, and updateStatus rewrites that row's status by request id.
 * Both go through execute, which is synchronized with close, so no write overlaps the final close.
 */
package com.dorvavik.apxtpa.database;

import com.dorvavik.apxtpa.APXTPAPlugin;
import com.dorvavik.apxtpa.request.RequestStatus;
import com.dorvavik.apxtpa.request.TeleportRequest;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Logs each request and its final status to requests.db through the server's SQLite driver; failures
 * are logged, not thrown.
 */
public final class DatabaseManager {
    private final APXTPAPlugin plugin;
    private Connection connection;

    public DatabaseManager(APXTPAPlugin plugin) {
        this.plugin = plugin;
        try {
            // If opening fails, connection stays null. Every later execute then throws a
            // NullPointerException, which the RuntimeException catch turns into a warning.
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "requests.db"));
            // IF NOT EXISTS keeps the rows of earlier runs across restarts.
            execute("CREATE TABLE IF NOT EXISTS requests (id TEXT PRIMARY KEY, sender TEXT NOT NULL, target TEXT NOT NULL, "
                    + "type TEXT NOT NULL, created_at INTEGER NOT NULL, expires_at INTEGER NOT NULL, status TEXT NOT NULL)");
        } catch (SQLException exception) {
            plugin.getLogger().warning("Could not open requests.db: " + exception.getMessage());
        }
    }

    public void logRequest(TeleportRequest request) {
        // id is the primary key, so logging one request twice fails the insert and only logs a
        // warning. Times are stored as epoch milliseconds.
        execute("INSERT INTO requests (id, sender, target, type, created_at, expires_at, status) VALUES (?, ?, ?, ?, ?, ?, ?)",
                request.id().toString(), request.senderUuid().toString(), request.targetUuid().toString(), request.type().name(),
                request.createdAt().toEpochMilli(), request.expiresAt().toEpochMilli(), RequestStatus.PENDING.name());
    }

    public void updateStatus(TeleportRequest request, RequestStatus status) {
        execute("UPDATE requests SET status = ? WHERE id = ?", status.name(), request.id().toString());
    }

    // Expiry writes from async tasks.
    private synchronized void execute(String sql, Object... values) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are 1-based, so values[0] fills the first question mark.
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        } catch (SQLException | RuntimeException exception) {
            plugin.getLogger().warning("Could not write to requests.db: " + exception.getMessage());
        }
    }

    public synchronized void close() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException exception) {
            plugin.getLogger().warning("Could not close requests.db: " + exception.getMessage());
        }
    }
}
