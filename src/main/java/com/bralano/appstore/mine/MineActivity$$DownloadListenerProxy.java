/*
 * Relays Aria's download-task callbacks to a MineActivity: fail, complete, running and start go to
 * taskFail, taskComplete, running and taskStart. setListener must run first, because each callback
 * dereferences obj.
 */
package com.bralano.appstore.mine;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

/**
* Aria自动生成的类
*/

public final class MineActivity$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private MineActivity obj;

  /**
   * The Exception is dropped; taskFail receives only the task.
   */
  @Override public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override public void onTaskStart(DownloadTask task) {
    obj.taskStart(task);
  }

  @Override public void setListener(Object obj) {
    this.obj = (MineActivity)obj;
  }
}
