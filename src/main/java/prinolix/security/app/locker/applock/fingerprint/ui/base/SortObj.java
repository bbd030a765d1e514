/*
 * Holds a sort choice as two EnumSortApps values, one for the sort key and one for the direction,
 * each readable and settable on its own.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.base;

import prinolix.security.app.locker.applock.fingerprint.ui.custom.SortAppDialog;

/**
 * Sort order of an app list: by name, ascending unless stored otherwise.
 */
public class SortObj {
    private SortAppDialog.EnumSortApps type = SortAppDialog.EnumSortApps.BY_NAME;
    /**
     * A new SortObj starts as BY_NAME with ASCENDING; the setters replace either value without any
     * check, null included.
     */
    private SortAppDialog.EnumSortApps condition = SortAppDialog.EnumSortApps.ASCENDING;

    public SortObj() {
    }

    public SortAppDialog.EnumSortApps getType() {
        return type;
    }

    public void setType(SortAppDialog.EnumSortApps type) {
        this.type = type;
    }

    public SortAppDialog.EnumSortApps getCondition() {
        return condition;
    }

    public void setCondition(SortAppDialog.EnumSortApps condition) {
        this.condition = condition;
    }
}
