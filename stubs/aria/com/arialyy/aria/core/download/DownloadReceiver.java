// Stand-in for the Aria download library (no registry serves Aria in this API).
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of one object. Their events reach the object, on the main thread, through its
 * generated {@code <Class>$$DownloadListenerProxy} once it has called register(); events that come
 * before that wait for it, until unRegister().
 */
public class DownloadReceiver {
    static final int START = 0;
    static final int RUNNING = 1;
    static final int COMPLETE = 2;
    static final int FAIL = 3;

    private final Object obj;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Only touched on the main thread. */
    private AbsSchedulerListener<DownloadTask, ?> listener;
    private final List<Runnable> pending = new ArrayList<>();
    private boolean unregistered;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(this, url);
    }

    public void register() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                unregistered = false;
                if (listener != null) {
                    return;
                }
                listener = createListener();
                if (listener == null) {
                    return;
                }
                for (Runnable event : pending) {
                    event.run();
                }
                pending.clear();
            }
        });
    }

    /** The object's events stop reaching it, and those still to come are dropped; its downloads go on. */
    public void unRegister() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener = null;
                pending.clear();
                unregistered = true;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private AbsSchedulerListener<DownloadTask, ?> createListener() {
        try {
            Class<?> proxy = Class.forName(obj.getClass().getName() + "$$DownloadListenerProxy",
                    true, obj.getClass().getClassLoader());
            AbsSchedulerListener<DownloadTask, ?> created =
                    (AbsSchedulerListener<DownloadTask, ?>) proxy.getDeclaredConstructor().newInstance();
            created.setListener(obj);
            return created;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    void post(final int event, final DownloadTask task, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unregistered) {
                    return;
                }
                Runnable delivery = new Runnable() {
                    @Override
                    public void run() {
                        switch (event) {
                            case START:
                                listener.onTaskStart(task);
                                break;
                            case RUNNING:
                                listener.onTaskRunning(task);
                                break;
                            case COMPLETE:
                                listener.onTaskComplete(task);
                                break;
                            default:
                                listener.onTaskFail(task, e);
                                break;
                        }
                    }
                };
                if (listener == null) {
                    pending.add(delivery);
                } else {
                    delivery.run();
                }
            }
        });
    }
}
