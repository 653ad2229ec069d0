// Stand-in for the Aria download library (no registry serves Aria in this API).
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Entry point: Aria.download(obj) gives the one receiver of obj's downloads.
 */
public class Aria {
    private static final Map<Object, DownloadReceiver> receivers = new WeakHashMap<>();

    public static synchronized DownloadReceiver download(Object obj) {
        DownloadReceiver receiver = receivers.get(obj);
        if (receiver == null) {
            receiver = new DownloadReceiver(obj);
            receivers.put(obj, receiver);
        }
        return receiver;
    }
}
