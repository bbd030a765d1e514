// Stand-in for PRDownloader (com.downloader): written from this project's calls, not the real library.
package com.downloader;

/** Timeouts in milliseconds for every download. */
public class PRDownloaderConfig {
    final int readTimeout;
    final int connectTimeout;

    private PRDownloaderConfig(Builder builder) {
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int readTimeout = 20_000;
        private int connectTimeout = 20_000;

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /** Accepted for the callers; downloads are not kept across restarts here. */
        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            // The argument is ignored here; PRDownloader uses true to keep download state for
            // resuming.
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
