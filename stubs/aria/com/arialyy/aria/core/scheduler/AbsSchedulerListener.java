// Stand-in for the Aria download library (no registry serves Aria in this API).
package com.arialyy.aria.core.scheduler;

import com.arialyy.aria.core.inf.AbsNormalEntity;

/**
 * Receives a task's events on the main thread. The generated {@code <Class>$$DownloadListenerProxy}
 * classes extend it and hand each event to the object passed to setListener.
 */
public abstract class AbsSchedulerListener<TASK, ENTITY extends AbsNormalEntity> {
    public void onTaskStart(TASK task) {
    }

    public void onTaskRunning(TASK task) {
    }

    public void onTaskComplete(TASK task) {
    }

    public void onTaskFail(TASK task, Exception e) {
    }

    public void setListener(Object obj) {
    }
}
