/*
 * Builds the intents behind the share, rate and more-apps actions, all tied to this app's own
 * package id. Sharing sends a plain-text chooser with the app name and a store address, and rating
 * opens the store page through MyViewUtils. The more-apps action first reuses a link cached in
 * DataManager. Only when there is no cached link does it ask ApiLinkToAppHelper, cache a non-empty
 * answer and open it through openLink, which picks between a store page and a generic view intent.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.model.ErrorObj;
import prinolix.security.app.locker.applock.fingerprint.data.model.LinkMoreApps;
import prinolix.security.app.locker.applock.fingerprint.data.network.ApiLinkToAppHelper;
import prinolix.security.app.locker.applock.fingerprint.data.network.core.ApiListener;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;

/**
 * Share, rate and more-apps actions of the settings.
 */
public class MainHelper {
    /**
     * Package id used both in the share text and as the key sent to the more-apps API.
     */
    private static final String APP_ID = "prinolix.security.app.locker.applock";

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + APP_ID);
        // Wrapping the intent in a chooser makes the system list the share targets on every share
        // instead of using a saved default.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_share_app)));
    }

    public static void rateApp(Activity activity) {
        MyViewUtils.openAppInStore(activity, APP_ID);
    }

    /**
     * The link comes from the more-apps API once per session (StartupActivity clears it) and is
     * kept in DataManager; a plain package name opens that app's store page.
     */
    public static void moreApp(Activity activity) {
        DataManager dataManager = DataManager.getInstance(activity);
        // A cached link skips the network call; TextUtils.isEmpty treats both null and "" as no
        // link.
        if (!TextUtils.isEmpty(dataManager.getLinkToMoreApps())) {
            openLink(activity, dataManager.getLinkToMoreApps());
            return;
        }
        ApiLinkToAppHelper.getInstance().getMoreAppsPackage(APP_ID, new ApiListener<LinkMoreApps>() {
            @Override
            public void onSuccess(LinkMoreApps obj, String... extraParams) {
                // An empty answer is neither cached nor opened, so the next tap asks the API
                // again.
                if (TextUtils.isEmpty(obj.moreapp)) {
                    ToastUtils.show(R.string.msg_error_common);
                    return;
                }
                dataManager.saveLinkToMoreApps(obj.moreapp);
                openLink(activity, obj.moreapp);
            }

            @Override
            public void onFailure(ErrorObj error) {
                ToastUtils.show(R.string.msg_error_common);
            }
        });
    }

    private static void openLink(Activity activity, String link) {
        // A value without "://", such as a bare package name like "com.example.app", is opened as
        // a store id; anything with a scheme goes to a view intent.
        if (!link.contains("://")) {
            MyViewUtils.openAppInStore(activity, link);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            ToastUtils.show(R.string.msg_error_common);
        }
    }
}
