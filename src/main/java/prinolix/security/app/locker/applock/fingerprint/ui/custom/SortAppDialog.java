package prinolix.security.app.locker.applock.fingerprint.ui.custom;

/**
 * Sort choices of the app list; DataManager stores them by name (SAVE_SORT_* keys).
 */
public class SortAppDialog {

    public enum EnumSortApps {
        /**
         * Saved sort settings hold these names, so renaming a constant loses them.
         */
        BY_NAME, BY_SIZE, BY_DATE, ASCENDING, DESCENDING
    }
}
