/*
 * Relays download-task events from the Aria scheduler to an AppDetailActivity. setListener stores
 * the activity, and each callback forwards the task to the matching activity method, dropping the
 * exception on failure. setListener must run before any callback.
 */
package com.bralano.appstore.applist;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

public final class AppDetailActivity$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {    private AppDetailActivity obj;

  public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task);
  }

  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  public void onTaskStart(DownloadTask task) {
    obj.taskStart(task);
  }

  public void setListener(Object obj) {
    this.obj = (AppDetailActivity) obj;
  }
}
