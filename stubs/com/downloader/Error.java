// Stand-in for PRDownloader (com.downloader): written from this project's calls, not the real library.
package com.downloader;

/** Why a download failed. */
public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{" + message + "}";
    }
}
