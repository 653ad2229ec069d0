// Stand-in for the Aria download library's annotations (no registry serves Aria in this API).
package com.arialyy.annotations;

/**
 * Marks the methods that a registered object's DownloadListenerProxy calls for each task event.
 */
public @interface Download {
    @interface onTaskStart {
    }

    @interface onTaskRunning {
    }

    @interface onTaskComplete {
    }

    @interface onTaskFail {
    }
}
