/*
 * Builds the list of launchable apps on a background thread and hands it to a listener when done.
 * doInBackground runs getAppInstalled2, which asks PackageManager for the activities that handle
 * MAIN with the LAUNCHER category. It skips this app's own package and any package
 * PriorityAppsHelper counts as a phone app, and converts each remaining entry with
 * Utils.getAppInfo. It then adds one combined phone entry at the end. onPostExecute passes the
 * result to ItfGetInstalledAppListener if a listener was given.
 */
package prinolix.security.app.locker.applock.fingerprint.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class GetInstalledAppTask extends AsyncTask<Void, Void, ArrayList<AppEntity>> {
    private static final String TAG = "GetInstalledAppTask";

    private Context mContext;
    private ItfGetInstalledAppListener mListener;
    /**
     * Called on the main thread with the list, which may be empty if the query found nothing or
     * failed.
     */
    public interface ItfGetInstalledAppListener {
        void onGetAllAppsSuccess(ArrayList<AppEntity> appEntities);
    }

    public GetInstalledAppTask(Context context, ItfGetInstalledAppListener mListener) {
        this.mContext = context;
        this.mListener = mListener;
    }

    /**
     * Does a linear scan that matches on package name.
     */
    private boolean existed(List<AppEntity> list, String packageName) {
        for(AppEntity item : list) {
            if(item.getPackageName().equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A package can have several launcher activities. Only com.android.settings is reduced to one
     * entry, so other packages may appear more than once. An exception on a single entry is logged
     * and that entry is skipped. An exception outside the loop returns whatever was collected up
     * to that point.
     */
    private ArrayList<AppEntity> getAppInstalled2() {
        ArrayList<AppEntity> apps = new ArrayList<>();
        try {
            final PackageManager mPackageManager = mContext.getPackageManager();

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = mPackageManager.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
            if (list != null && !list.isEmpty()) {

                for (int i = 0; i < list.size(); i++) {
                    ResolveInfo resolveInfo = list.get(i);
                    try {
                        // Phone packages are left out here because a single phone entry is added
                        // after the loop instead.
                        if ("prinolix.security.app.locker.applock".equals(resolveInfo.activityInfo.packageName)
                            || PriorityAppsHelper.isPhoneApp(resolveInfo.activityInfo.packageName)) {
                            continue;
                        }

                        AppEntity appInfo = Utils.getAppInfo(mPackageManager, resolveInfo);
                        if("com.android.settings".equals(appInfo.getPackageName())
                            && existed(apps, "com.android.settings")) {
                            continue;
                        }

                        apps.add(appInfo);
                    } catch (Exception e) {
                        AppLogger.d(e.getMessage());
                        e.printStackTrace();
                    }
                }
                // This runs only when the query returned at least one activity, and it adds the
                // phone entry last in the list.
                apps.add(PriorityAppsHelper.getAppPhoneInfo(mPackageManager));
            }
        } catch (Exception e) {
        }
        return apps;
    }

    /**
     * Lists every installed package from getInstalledPackages(0), including packages without a
     * launcher activity. Each package appears at most once, so no de-duplication is needed. It
     * applies the same own-package and phone-app skipping, and adds the same trailing phone entry.
     */
    private ArrayList<AppEntity> getAppInstalled() {
        ArrayList<AppEntity> apps = new ArrayList<>();
        try {
            final PackageManager mPackageManager = mContext.getPackageManager();

            List<PackageInfo> list = mPackageManager.getInstalledPackages(0);
            if (list == null || list.isEmpty()) return apps;

            for (int i = 0; i < list.size(); i++) {
                PackageInfo packageInfo = list.get(i);

                try {
                    if ("prinolix.security.app.locker.applock".equals(packageInfo.packageName)
                        ||PriorityAppsHelper.isPhoneApp(packageInfo.packageName)) {
                        continue;
                    }

                    AppEntity appInfo = Utils.getAppInfo(mPackageManager,packageInfo);

                    apps.add(appInfo);
                } catch (Exception e) {
                    AppLogger.d(e.getMessage());
                    e.printStackTrace();
                }
            }

            apps.add(PriorityAppsHelper.getAppPhoneInfo(mPackageManager));
        } catch (Exception e) {
            AppLogger.d("error: " + e.getMessage());
        }
        return apps;
    }

    /**
     * Treats a package as a system app when its first signature equals the first signature of the
     * "android" package. A package that is not found gives false.
     */
    private boolean isSystemApp(PackageManager pm, String packageName) {
        try {
            PackageInfo sys = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            PackageInfo info = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            return sys != null && sys.signatures != null && info.signatures[0].equals(sys.signatures[0]);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sorts the list in place by the natural order of getName.
     */
    private void sortAbcListApps(ArrayList<AppEntity> listApps) {
        Collections.sort(listApps, new Comparator<AppEntity>() {
            @Override
            public int compare(AppEntity o1, AppEntity o2) {
                return o1.getName().compareTo(o2.getName()) ;
            }
        });
    }

    /**
     * Runs on the AsyncTask worker thread, so the PackageManager queries stay off the main thread.
     */
    @Override
    protected ArrayList<AppEntity> doInBackground(Void... params) {
        return getAppInstalled2();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Runs on the main thread after doInBackground finishes and delivers the result to the
     * listener.
     */
    @Override
    protected void onPostExecute(ArrayList<AppEntity> appEntities) {
        super.onPostExecute(appEntities);
        if (null != mListener) {
            mListener.onGetAllAppsSuccess(appEntities);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
