// Stand-in for PRDownloader (com.downloader): written from this project's calls, not the real library.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
