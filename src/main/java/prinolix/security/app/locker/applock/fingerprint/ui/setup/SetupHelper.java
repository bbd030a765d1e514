/*
 * Stores setup state in shared preferences: the selected app packages as a JSON list and the index
 * of the current setup page.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.utility.DataUtils;
import com.utility.SharedPreference;

import java.util.List;

public class SetupHelper {
    private static final String APP_SELECTED = "pref_app_selected";

    private static final String INIT_STEP = "pref_init_step";

    public static List<String> getAppSelected(Context context) {
        String datas = SharedPreference.getString(context, APP_SELECTED, "");
        List<String> packages = null;
        // When nothing was saved or the stored string is empty, null is returned rather than an
        // empty list.
        if (!TextUtils.isEmpty(datas)) {
            packages = DataUtils.getListData(datas, String.class);
        }
        return packages;
    }

    public static int getCurrentStep(Context context) {
        // -1 means no step has been saved yet.
        return SharedPreference.getInt(context, INIT_STEP, -1);
    }

    public static void saveAppsSelected(Context context, List<String> apps) {
        // The list is stored as a Gson JSON array, which getAppSelected parses back into strings.
        SharedPreference.setString(context, APP_SELECTED, new Gson().toJson(apps));
    }

    public static void saveCurrentStep(Context context, int step) {
        SharedPreference.setInt(context, INIT_STEP, step);
    }

}
