/*
 * A plain mutable holder with no validation: the no-argument constructor leaves every field null
 * or zero, and callers fill it only through the setters.
 */
package prinolix.security.app.locker.applock.fingerprint.data.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the private_notification table. The icon is not stored; it is looked up from the
 * package when the list is shown.
 */
public class PrivateNotification {
    private String id;
    private String title;
    private String text;
    private String packageName;
    private long timeStamp;
    private int count;
    /**
     * Stays null until setIcon is called; nothing in this class fills it, so readers must allow
     * for a missing icon.
     */
    private Drawable icon;

    /**
     * Every field starts at its default (null strings, 0 for timeStamp and count) until its setter
     * runs.
     */
    public PrivateNotification() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
