// Stand-in for the com.utility library (files.FileTypes): written from this project's calls, not the real library.
package com.utility.files;

/** Lower-case file extensions with their dot, by media kind. */
public final class FileTypes {
    public static final String[] images = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".heic", ".heif"};
    public static final String[] videos = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov", ".m4v", ".flv", ".wmv", ".ts", ".mpg", ".mpeg"};
    public static final String[] audios = {".mp3", ".m4a", ".aac", ".wav", ".ogg", ".oga", ".flac", ".amr", ".wma", ".opus", ".mid"};

    private FileTypes() {
    }
}
