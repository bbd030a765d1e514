// Stand-in for PRDownloader (com.downloader): written from this project's calls, not the real library.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
