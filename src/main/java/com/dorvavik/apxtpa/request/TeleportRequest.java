/*
 * Immutable teleport request; secondsRemaining compares whole epoch seconds and floors at 0, and
 * expired becomes true exactly at expiresAt.
 */
package com.dorvavik.apxtpa.request;

import java.time.Instant;
import java.util.UUID;

public record TeleportRequest(
        UUID id,
        UUID senderUuid,
        UUID targetUuid,
        RequestType type,
        Instant createdAt,
        Instant expiresAt
) {
    public long secondsRemaining() {
        return Math.max(0L, expiresAt.getEpochSecond() - Instant.now().getEpochSecond());
    }

    public boolean expired() {
        return !Instant.now().isBefore(expiresAt);
    }
}
