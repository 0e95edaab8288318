// Stand-in for the real Folia API, for the build only.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    CancelledState cancel();

    /**
     * Empty here, unlike Folia's, so cancel can only return null.
     */
    enum CancelledState {
    }
}
