/*
 * Stand-in for Huawei HMS location (not served by the registry). The fused client asks the
 * framework LocationManager for its last known fix (GPS, then network) and delivers it on the
 * given looper, so the location is whatever a run or test gives that service.
 */
package com.huawei.hms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * These are stored but never read, while HMS uses them to pace updates.
     */
    private long interval;
    private int numUpdates = Integer.MAX_VALUE;
    private int priority = PRIORITY_HIGH_ACCURACY;

    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
