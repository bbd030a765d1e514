package prinolix.security.app.locker.applock.fingerprint.ui.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prinolix.lock.themes.ThemeModules;

import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

/**
 * Fragment base: keeps the host context from onAttach and shows loading as a progress dialog.
 */
public class BaseFragment extends Fragment {
    /**
     * Null until onAttach runs. showLoading and getDataManager2 read it, so call them only while
     * the fragment is attached.
     */
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public ThemeModules getThemeModules() {
        return ThemeModules.getInstance();
    }

    public DataManager getDataManager2() {
        return ApplicationModules.getInstant().getDataManagerWithCheck(context);
    }

    /**
     * The host must be a BaseMediaActivity (the vault tab lives in MainActivity).
     */
    public BaseMediaActivity getBaseActivity() {
        // Throws ClassCastException under any other host. Returns null while the fragment is
        // detached.
        return (BaseMediaActivity) getActivity();
    }

    /**
     * @return true when the fragment consumed the back press
     */
    public boolean handleBackPressed() {
        // The default leaves the back press to the host.
        return false;
    }

    /**
     * Called when the page is shown again and should reset its state.
     */
    public void onRefresh() {
    }

    public void showLoading() {
        Utils.showProgress(context);
    }

    public void showLoading(String message) {
        Utils.showProgress(context, message);
    }

    public void hideLoading() {
        Utils.dismissProgress();
    }
}
