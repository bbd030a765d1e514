// Stand-in for PRDownloader (com.downloader): written from this project's calls, not the real library.
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** One download over HttpURLConnection. Progress is reported at most every 100 ms. */
public class DownloadRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private int id;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id (for PRDownloader.cancel). */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        // Ids here come from a counter, so two requests for the same URL, directory and file get
        // different ids; PRDownloader derives the id from those three values.
        id = NEXT_ID.incrementAndGet();
        PRDownloader.RUNNING.put(id, this);
        EXECUTOR.execute(this::run);
        return id;
    }

    void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    private void run() {
        File file = new File(dirPath, fileName);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRDownloader.config.connectTimeout);
            connection.setReadTimeout(PRDownloader.config.readTimeout);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            new File(dirPath).mkdirs();
            // This stub writes straight into the target file and cannot resume; PRDownloader
            // writes to a temporary file and renames it when the download completes.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                long lastReport = 0;
                int read;
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = SystemClock.uptimeMillis();
                    if (onProgressListener != null && now - lastReport >= 100) {
                        lastReport = now;
                        Progress progress = new Progress(done, total);
                        mainHandler.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (cancelled) {
                finishCancelled(file);
            } else if (onDownloadListener != null) {
                mainHandler.post(onDownloadListener::onDownloadComplete);
            }
        } catch (IOException | RuntimeException e) {
            if (cancelled) {
                finishCancelled(file);
            } else {
                file.delete();
                if (onDownloadListener != null) {
                    Error error = new Error(e.toString());
                    mainHandler.post(() -> onDownloadListener.onError(error));
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            PRDownloader.RUNNING.remove(id);
        }
    }

    private void finishCancelled(File file) {
        file.delete();
        if (onCancelListener != null) {
            mainHandler.post(onCancelListener::onCancel);
        }
    }
}
