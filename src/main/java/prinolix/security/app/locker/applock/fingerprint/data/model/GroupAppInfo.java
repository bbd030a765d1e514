/*
 * Header data for a group of apps: its label, item count and whether its apps are shown, which
 * starts as true in the constructor.
 */
package prinolix.security.app.locker.applock.fingerprint.data.model;

public class GroupAppInfo {
    String name;
    int size;
    boolean showApps;

    public GroupAppInfo(String name, int size) {
        this.size = size;
        this.name = name;
        showApps = true;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public boolean isShowApps() {
        return showApps;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowApps(boolean showApps) {
        this.showApps = showApps;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
