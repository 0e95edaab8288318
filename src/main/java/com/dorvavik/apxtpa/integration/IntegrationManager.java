package com.dorvavik.apxtpa.integration;

/**
 * Hooks into other plug-ins; none are called yet.
 */
public final class IntegrationManager {
}
