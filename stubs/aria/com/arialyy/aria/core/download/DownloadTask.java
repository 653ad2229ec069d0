// Stand-in for the Aria download library (no registry serves Aria in this API).
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.ITaskDelegate;

/**
 * One download's progress, as the listeners see it.
 */
public class DownloadTask implements ITaskDelegate {
    volatile int percent;
    volatile long speed;

    /**
     * @return 0 to 100
     */
    public int getPercent() {
        return percent;
    }

    /**
     * @return bytes a second
     */
    public long getSpeed() {
        return speed;
    }
}
