/*
 * States of a teleport request; the manager passes one to the database on removal.
 */
package com.dorvavik.apxtpa.request;

public enum RequestStatus {
    PENDING,
    ACCEPTED,
    DENIED,
    EXPIRED,
    CANCELLED
}
