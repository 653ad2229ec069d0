// Stand-in for the Aria download library (no registry serves Aria in this API).
package com.arialyy.aria.core.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One URL to download: setFilePath, then start() downloads it over HTTP on a thread of its own.
 */
public class DownloadTarget {
    private final DownloadReceiver receiver;
    private final String url;
    private String filePath;

    DownloadTarget(DownloadReceiver receiver, String url) {
        this.receiver = receiver;
        this.url = url;
    }

    public DownloadTarget setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * Each start() here fetches the whole file again with one plain GET on a new thread. It keeps
     * no task record and does not resume a partial file as the Aria library does, and it deletes
     * the file when the download fails.
     */
    public void start() {
        final DownloadTask task = new DownloadTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                receiver.post(DownloadReceiver.START, task, null);
                File file = new File(filePath);
                try {
                    download(task, file);
                    receiver.post(DownloadReceiver.COMPLETE, task, null);
                } catch (IOException e) {
                    file.delete();
                    receiver.post(DownloadReceiver.FAIL, task, e);
                }
            }
        }, "aria-download").start();
    }

    private void download(DownloadTask task, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            long start = System.currentTimeMillis();
            long lastReport = 0;
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    task.speed = done * 1000 / Math.max(1, now - start);
                    task.percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (now - lastReport >= 500) {
                        lastReport = now;
                        receiver.post(DownloadReceiver.RUNNING, task, null);
                    }
                }
            }
            task.percent = 100;
        } finally {
            connection.disconnect();
        }
    }
}
