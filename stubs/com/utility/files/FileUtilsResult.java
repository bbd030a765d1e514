// Stand-in for the com.utility library (files.FileUtilsResult): written from this project's calls, not the real library.
package com.utility.files;

/** Outcome of a FileUtils move or delete. */
public class FileUtilsResult {
    private final boolean success;

    public FileUtilsResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
