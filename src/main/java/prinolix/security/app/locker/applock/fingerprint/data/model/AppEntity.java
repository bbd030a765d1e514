/*
 * Holds one installed app for list display: its icon, name, package, group header, type and flags
 * for locking, search and which lists hide it. Only priority has a non-default start value (-1);
 * everything else is set through setters by the code that builds the list.
 */
package prinolix.security.app.locker.applock.fingerprint.data.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class AppEntity implements Comparable<AppEntity> {

    private Drawable icon;
    private String name;
    private String description;
    private String packageName;
    /**
     * -1 means no priority was set. compareTo places such apps after any app with a priority of 0
     * or more.
     */
    private int priority = -1;
    private GroupAppInfo groupAppInfo;
    private int appType;
    private boolean isNeedLock;
    private boolean isIgnoreBySearch;
    private boolean isHideInAllList;
    private boolean isHideInLockList;

    /**
     * Type codes for appType, with the same values as the constants in App.
     */
    public static final int USER_ADD_APP = 0;
    public static final int SENSITIVE_APP = 1;
    public static final int SYSTEM_APP = 2;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPriority(){
        return priority;
    }

    public void setPriority(int priority){
        this.priority=priority;
    }

    @Override
    public int compareTo(@NonNull AppEntity that) {
        if (this.priority > that.getPriority()) {
            return -1;
        } else if (this.priority < that.getPriority()) {
            return 1;
        } else {
            try {
                return this.name.compareToIgnoreCase(that.name);
            } catch (Exception exception) {
                return 0;
            }
        }
    }

    public GroupAppInfo getGroupAppInfo() {
        return groupAppInfo;
    }

    public void setGroupAppInfo(GroupAppInfo groupAppInfo) {
        this.groupAppInfo = groupAppInfo;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public boolean isNeedLock(){
        return isNeedLock;
    }

    public void setNeedLock(boolean needLock){
        isNeedLock=needLock;
    }

    public boolean isIgnoreBySearch() {
        return isIgnoreBySearch;
    }

    public void setIgnoreBySearch(boolean ignoreBySearch) {
        isIgnoreBySearch = ignoreBySearch;
    }

    public boolean isHideInAllList() {
        return isHideInAllList;
    }

    public void setIsHideInAllList(boolean hideInAllList) {
        isHideInAllList = hideInAllList;
    }

    public boolean isHideInLockList() {
        return isHideInLockList;
    }

    public void setIsHideInLockList(boolean hideInLockList) {
        isHideInLockList = hideInLockList;
    }
}
