// Stand-in for PRDownloader (com.downloader): written from this project's calls, not the real library.
package com.downloader;

/** Bytes written so far and the total size (-1 when the server does not say). */
public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
