/*
 * Gathers static Android helpers shared across the app: package-change receiver setup, support
 * email, installed-app entries and icons, MediaObj accessors, MediaStore URIs, relative time
 * labels, text file I/O, SD card lookups and dialogs. Static fields hold the single new-app
 * receiver, the last confirmation dialog, the theme download progress dialog, the loading dialog
 * and the last accepted click time, so calls from different screens share that state. The theme
 * download path runs from showDialogConfirmDownloadThemes through ThemeRemoteHelper to a listener
 * whose callbacks update and then dismiss the progress dialog. Settings and flags are read from
 * the DataManager of ApplicationModules and from Paper storage.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.UnlockAppView;
import com.prinolix.lock.themes.object.ThemeSubject;
import com.prinolix.lock.themes.utils.FingerPrintStatus;
import com.prinolix.lock.themes.utils.ThemeAndroidUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.PriorityAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.helper.themes.DownloadListener;
import prinolix.security.app.locker.applock.fingerprint.helper.themes.ThemeRemoteHelper;
import prinolix.security.app.locker.applock.fingerprint.service.NewAppInstalledReceiver;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.files.FileUtils;

import org.greenrobot.eventbus.EventBus;

public class Utils {
    /**
     * Progress dialog for the running theme download. It is null when no dialog is open, and that
     * null is what lets showDownloadingProgress create a new one.
     */
    private static MaterialDialog mDownloadProgressDialog;
    /**
     * Last download-confirmation dialog shown, kept so a second request can dismiss it before
     * showing another.
     */
    private static MaterialDialog mMaterialDialog;
    /**
     * Single loading dialog shared by every showProgress overload; dismissProgress sets it back to
     * null.
     */
    private static ProgressDialog progressDialog;
    /**
     * Elapsed-realtime milliseconds of the last click accepted by isAvailableClick; zero until the
     * first accepted click.
     */
    private static long mLastClickTime = 0;
    /**
     * One shared receiver instance, so the unregister call removes exactly the object that an
     * earlier call registered.
     */
    private static final NewAppInstalledReceiver mNewAppInstalledReceiver = new NewAppInstalledReceiver();
    /**
     * Runs only when the data manager's ask-locking-new-app setting is on. It first unregisters
     * and then registers again, so repeated calls leave at most one registration for package
     * added, removed and replaced broadcasts. When the setting is off nothing is touched,
     * including an existing registration.
     */
    public static void checkAndRegisterReceiverNewAppInstalled(final Context context) {
        if (ApplicationModules.getInstant().getDataManager().isAskLockingNewApp()) {
            try {
                // The first call has nothing registered yet, so this throws and is swallowed.
                context.getApplicationContext().unregisterReceiver(mNewAppInstalledReceiver);
            } catch (Exception e) {
            }
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                // Package broadcasts carry a package: data URI, so without this scheme the filter
                // would match none of them.
                filter.addDataScheme("package");
                // Registered on the application context so the receiver outlives the caller.
                context.getApplicationContext().registerReceiver(mNewAppInstalledReceiver, filter);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Opens a chooser for an email draft addressed to emailReport, with the given subject and a
     * body of three blank lines followed by the getInfoDevice line. Returns true once the chooser
     * starts, and false after a toast when no activity can handle it.
     */
    public static boolean sendReport(Context context, String emailReport,
                                     String mSubject, boolean isNewTask) {
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:" + emailReport));
        email.putExtra(Intent.EXTRA_SUBJECT, mSubject);
        email.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + getInfoDevice());
        // Callers that pass a non-activity context need NEW_TASK, since Android requires it to
        // start an activity from outside an activity.
        if (isNewTask) {
            email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(Intent.createChooser(email, context.getString(R.string.title_support_app_seo)));
            return true;
        } catch (ActivityNotFoundException ex) {
            showToast(context, context.getString(R.string.please_try_again));
            return false;
        }
    }

    //region Close status bar
    public static void closeStatusBar(Context context) {
        // Collapses the notification shade by calling collapsePanels on the status bar service
        // through reflection, because StatusBarManager is not public API. Any failure, such as a
        // missing method or a denied permission, is only printed.
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            statusbarManager.getMethod("collapsePanels").invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region format email
    public static boolean isEmailFormat(String email) {
        // Null gives false. Otherwise the whole string must match the platform email pattern, not
        // just contain an address.
        if (email == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    //endregion


    /**
     * Check lists are all null or empty
     *
     * @param lists lists
     * @param <T>   type - data of item on list
     * @return true if every list is null or empty
     */
    public static <T> boolean isNullOrEmptyAlls(List<T>... lists) {
        // With no lists passed the loop never runs and the result is true. The loop stops at the
        // first list that holds an item.
        for (final List<T> list : lists) {
            if (!isNullOrEmpty(list)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check list is null of empty
     *
     * @param lists list
     * @param <T>   type - data of item on list
     * @return true if the list is null or empty
     */
    public static <T> boolean isNullOrEmpty(List<T> lists) {
        return lists == null || lists.isEmpty();
    }

    /**
     * Check list not null of not empty
     *
     * @param lists list
     * @param <T>   type - data of item on list
     * @return true if the list is neither null nor empty
     */
    public static <T> boolean isNotNullOrEmpty(List<T> lists) {
        return !isNullOrEmpty(lists);
    }


    /**
     * Loads the image at thumbnailUrl as a bitmap and first shows a copy at one tenth of the size.
     * defaultResId fills the view while loading and when loading fails.
     */
    public static void loadVideoThumbWithGlide(Context activity, final String thumbnailUrl, final int defaultResId, final ImageView imageView) {
        Glide.with(activity).asBitmap()
                .load(thumbnailUrl)
                .placeholder(defaultResId)
                .thumbnail(0.1f)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imageView);
    }

    /**
     * Loads fileImageUrl into imageView with Glide, using defaultResId as both placeholder and
     * error image and letting Glide choose how to cache on disk.
     */
    public static void loadImageWithGlide(Context activity, String fileImageUrl, int defaultResId, ImageView imageView) {
        Glide.with(activity)
                .load(fileImageUrl)
                .placeholder(defaultResId)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imageView);
    }

    /**
     * Raw-type version of isNullOrEmpty for callers that hold an unparameterized List.
     */
    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * The phone app, as PriorityAppsHelper identifies it, opens the dialer through ACTION_DIAL.
     * Any other package uses its launcher intent, and a package that has none or is not installed
     * starts nothing.
     */
    public static void openAppInDevice(Context context, String packageName) {
        Intent intent = null;
        if (PriorityAppsHelper.isPhoneApp(packageName)) {
            intent = new Intent(Intent.ACTION_DIAL);
        } else {
            PackageManager manager = context.getPackageManager();
            intent = manager.getLaunchIntentForPackage(packageName);
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Uses the application's PackageManager rather than a caller's context, and takes the phone
     * app's icon from PriorityAppsHelper. Returns null when the lookup throws, for example for a
     * package that is not installed.
     */
    public static Drawable getIconLauncherOfApp(String packageName) {
        try {
            PackageManager manager = BaseApplication.getInstance().getPackageManager();
            if (PriorityAppsHelper.isPhoneApp(packageName)) {
                return PriorityAppsHelper.getAppPhoneInfo(manager).getIcon();
            } else {
                Drawable icon = manager.getApplicationIcon(packageName);
                return icon;
            }
        } catch (Exception ex) {
            AppLogger.d("getIconLauncherOfApp error: " + ex.getMessage());
        }
        return null;
    }

    public static String modifyDropboxUrl(String url) {
        String directUrl = url.replace("www.dropbox.", "dl.dropboxusercontent.").replace("dropbox.", "dl.dropboxusercontent.");
        AppLogger.d("modifyDropboxUrl: ", url + "|" + directUrl);
        return directUrl;
    }


    /**
     * True only when the data manager's locked-apps list holds the system settings package name.
     */
    public static boolean isSettingsAppLocked() {
        DataManager dataManger = ApplicationModules.getInstant().getDataManager();
        return dataManger.getAppsLocked().contains("com.android.settings");
    }

    public static void lockSettingsApp() {
        DataManager dataManger = ApplicationModules.getInstant().getDataManager();
        // Nothing is added while app locking is disabled. After adding, the APPS_LOCKED_CHANGED
        // event tells subscribers that the locked set changed.
        if (dataManger.isAppLockEnabled()) {
            dataManger.addLocked("com.android.settings");
            EventBus.getDefault().post(Event.APPS_LOCKED_CHANGED);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    ////////////////////////Appplication Info//////////////////////////////
    ///////////////////////////////////////////////////////////////////////
    @NonNull
    public static AppEntity getAppInfo(PackageManager mPackageManager, ResolveInfo applicationInfo) {
        // Builds an entry from a launcher ResolveInfo, taking the package from the activity's
        // owning application.
        AppEntity app = new AppEntity();
        app.setName(applicationInfo.loadLabel(mPackageManager).toString());
        app.setPackageName(applicationInfo.activityInfo.packageName);

        if (PriorityAppsHelper.isPhoneApp(app.getPackageName())) {
            app.setIcon(PriorityAppsHelper.getAppPhoneInfo(mPackageManager).getIcon());
        } else {
            app.setIcon(applicationInfo.activityInfo.applicationInfo.loadIcon(mPackageManager));
        }

        // Masking with FLAG_SYSTEM leaves either 0 or the flag itself, so the comparison is true
        // exactly for system apps. System apps get type 2, and all others keep the AppEntity
        // default.
        int isSystemApp = applicationInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
        if (isSystemApp == ApplicationInfo.FLAG_SYSTEM) {
            app.setAppType(2);
        }
        return app;
    }

    @NonNull
    public static AppEntity getAppInfo(PackageManager mPackageManager, PackageInfo applicationInfo) {
        // Same mapping as the ResolveInfo overload, but reads from a PackageInfo, so the label
        // comes from its ApplicationInfo.
        AppEntity app = new AppEntity();
        app.setName(applicationInfo.applicationInfo.loadLabel(mPackageManager).toString());
        app.setPackageName(applicationInfo.packageName);
        if (PriorityAppsHelper.isPhoneApp(applicationInfo.packageName)) {
            app.setIcon(PriorityAppsHelper.getAppPhoneInfo(mPackageManager).getIcon());
        } else {
            app.setIcon(applicationInfo.applicationInfo.loadIcon(mPackageManager));
        }
        int isSystemApp = applicationInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
        if (isSystemApp == ApplicationInfo.FLAG_SYSTEM) {
            app.setAppType(2);
        }
        return app;
    }

    /**
     * Produces one line such as "brand:<maker>;model:<model>;android_version:33", where the last
     * field is the SDK level rather than the release name.
     */
    public static String getInfoDevice() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int version = Build.VERSION.SDK_INT;
        return "brand:" + manufacturer + ";" +
                "model:" + model + ";" +
                "android_version:" + version;
    }


    /**
     * Both conditions must hold: the sensor status is READY_FOR_USE and the theme module's
     * fingerprint setting is on. isFingerPrintEnabled applies the same test using an activity's
     * own theme modules.
     */
    public static boolean isEnableUseFingerPrint(Context context) {
        return ThemeAndroidUtils.myFingerPrintStatus(context) ==
                FingerPrintStatus.READY_FOR_USE && ThemeModules.getInstance().isEnableUseFingerPrint(context);
    }


    /**
     * Reads the stored flag from Paper's default book, which gives false when the flag was never
     * written.
     */
    public static boolean isPreventUninstallApp() {
        return Paper.book().read("KEY_ENABLE_PREVENT_UNINSTALL", false);
    }


    /**
     * Write failures are only printed and are not reported to the caller.
     */
    public static void setPreventUninstallApp(boolean isEnable) {
        try {
            Paper.book().write("KEY_ENABLE_PREVENT_UNINSTALL", isEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the permissions helper whether usage access is granted, always checking against the
     * application instance.
     */
    public static boolean isEnableUseDataAccess() {
        boolean status = ApplicationModules.getInstant().getCheckPermissions().
                isEnabledUsageAccess(BaseApplication.getInstance());
        return status;
    }

    /**
     * Convenience form without FLAG_ACTIVITY_NEW_TASK, for callers that already are an activity.
     */
    public static void sendReport(Activity activity, String emailReport, String mSubject) {
        sendReport(activity, emailReport, mSubject, false);
    }

    /**
     * Each media accessor returns a neutral default, 0 or "", for null or for any object that is
     * not a MediaObj, so callers can pass untyped list items.
     */
    public static long getMediaLength(Object object) {
        if (object == null || !(object instanceof MediaObj)) {
            return 0;
        }
        return ((MediaObj) object).getSize();
    }

    public static String getMediaUri(Object object) {
        if (object == null || !(object instanceof MediaObj)) {
            return "";
        }
        return ((MediaObj) object).getUri();
    }

    public static String getMediaTitle(Object object) {
        if (object == null || !(object instanceof MediaObj)) {
            return "";
        }
        return ((MediaObj) object).getRealName();
    }

    public static long getMediaLastModified(Object object) {
        if (object == null || !(object instanceof MediaObj)) {
            return 0;
        }
        return ((MediaObj) object).getLastModifyDated();
    }

    public static Uri getUriFromPath(@NonNull Context context, String mPath) {
        Uri mUri = null;
        try {
            if (mPath == null || mPath.isEmpty()) {
                return null;
            }
            if (Build.VERSION.SDK_INT < 24) {
                mUri = Uri.fromFile(new File(mPath));
            } else {
                mUri = getUriFromFile(mPath, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUri;
    }

    /**
     * Looks up the external Files table for a row whose DATA column equals filePath, newest first
     * by DATE_ADDED. If a row exists, its _ID is appended to the collection URI, so id 42 gives
     * ".../external/file/42". If none exists, a new row with that path is inserted and the insert
     * result is returned. A null cursor gives null.
     */
    private static Uri getUriFromFile(String filePath, Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID};
        String selection = MediaStore.Files.FileColumns.DATA + " = ?";
        String[] selectionArgs = new String[]{filePath};
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " desc";
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);

        if (cursor == null) {
            return null;
        }

        cursor.moveToFirst();

        // After moveToFirst on an empty result the cursor sits after the last row, which marks the
        // no-match case. The cursor is closed before the insert.
        if (cursor.isAfterLast()) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, filePath);
            return cr.insert(MediaStore.Files.getContentUri("external"), values);
        } else {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri newUri = MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(id)).build();
            cursor.close();
            return newUri;
        }
    }

    /**
     * Gives relative text for today, the yesterday label for the day before, and the "EEE,
     * yyyy-MM-dd" date otherwise. Today's midnight is rebuilt by formatting now as a date and
     * parsing it with ", 00:00:00" appended; yesterday starts 24 hours earlier. If parsing fails,
     * both flags stay false and the date string is returned.
     */
    public static String getTextHistoryTime(Context context, long timestamp) {
        String timeFormat = ", HH:mm:ss";
        String FORMAT_TIME_DEFAULT = "EEE, yyyy-MM-dd";
        String date = UtilsLib.getDateTime(timestamp, FORMAT_TIME_DEFAULT);
        long currentTime = System.currentTimeMillis();
        String currentDateTimeStringDMOnly = UtilsLib.getDateTime(currentTime, "yyyy-MM-dd");
        boolean isToday = false, isYesterDay = false;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd" + timeFormat);
            String todayDate = currentDateTimeStringDMOnly + ", 00:00:00";
            long todayTime = format.parse(todayDate).getTime();
            long yesterDay = todayTime - (24 * 60 * 60 * 1000);
            isToday = timestamp >= todayTime;
            if (!isToday) {
                isYesterDay = timestamp >= yesterDay;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isToday) {
            // Example: now 14:30 with timestamp 14:05 gives 25 minutes, and now 17:40 with
            // timestamp 14:05 gives 3 hours after integer division by 3,600,000. Values of 0 or 1
            // use the singular label, so an age under a minute reads as 0 with the singular minute
            // label.
            long distance = currentTime - timestamp;
            if (distance < (60 * 60 * 1000)) {
                distance = distance / 60000;
                if (distance <= 1) {
                    return distance + " " + context.getString(R.string.lbl_minute_ago);
                }
                return distance + " " + context.getString(R.string.lbl_minutes_ago);
            }
            distance = distance / (60 * 60 * 1000);
            if (distance <= 1) {
                return distance + " " + context.getString(R.string.lbl_hour_ago);
            }
            return distance + " " + context.getString(R.string.lbl_hours_ago);
        }
        if (isYesterDay) {
            return context.getString(R.string.lbl_yesterday);
        }
        return date;
    }


    public static boolean isFingerPrintEnabled(BaseActivity context) {
        return ThemeAndroidUtils.myFingerPrintStatus(context) ==
                FingerPrintStatus.READY_FOR_USE && context.getThemeModules().isEnableUseFingerPrint(context);
    }

    public static boolean isDefaultTheme(Context context, UnlockAppView mViewUnlock) {
        return false;
    }

    /**
     * Splits path into parent directory and file name, so "/storage/X/a/b.txt" gives parent
     * "/storage/X/a" and name "b.txt".
     */
    public static boolean isFileExitedInSDCardV21(Context context, String path) {
        return isFileExitedInSDCardV21(context, new File(path).getParent(), new File(path).getName());
    }

    /**
     * Starts from the document tree whose URI is stored under TREE_URI in shared preferences. It
     * then walks, by name, each segment of the avatar path relative to its volume, as
     * FileUtils.getTargetSDCard returns it. A missing segment, a missing final entry named by
     * textContent, or any exception gives false.
     */
    public static boolean isFileExitedInSDCardV21(Context context, String avatar, String textContent) {
        try {
            String tree_uri = SharedPreference.getString(context, "TREE_URI", "");
            DocumentFile directory = DocumentFile.fromTreeUri(context, Uri.parse(tree_uri));
            String removeRootPath = FileUtils.getTargetSDCard(context, avatar);
            if (!removeRootPath.isEmpty()) {
                // Example: a relative path "a/b" is searched as "a" and then "b", with each
                // findFile call moving one level down.
                String[] directorys = removeRootPath.split("\\/");
                for (String subName : directorys) {
                    directory = directory.findFile(subName);
                    if (directory == null) {
                        return false;
                    }
                }
            }
            if (directory.findFile(textContent) != null) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean ignoreRateMe(Context context) {
        return false;
    }

    public static void showDialogConfirmDownloadThemes(final Context context, final ThemeSubject theme) {
        showDialogConfirmDownloadThemes(context, theme, null);
    }

    /**
     * Shows a confirmation dialog, and on Download starts the theme download, keeps the returned
     * id and opens a progress dialog whose button cancels that id. A null context or theme shows
     * nothing. The optional listener is told only about completion; errors and cancels just close
     * the progress dialog, with or without a toast.
     */
    public static void showDialogConfirmDownloadThemes(final Context context, final ThemeSubject theme, @Nullable final DownloadListener listener) {
        if (context == null || theme == null) {
            return;
        }
        // Only one confirmation dialog is kept: an open one is dismissed before the new one
        // replaces it in mMaterialDialog.
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            try {
                mMaterialDialog.dismiss();
            } catch (Exception e) {
            }
        }

        // The success toast uses the application context, which stays valid even if the activity
        // that opened the dialog is gone when the download ends.
        final Context applicationContext = context.getApplicationContext();
        MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(context).title(R.string.lbl_download_themes_title)
                .content(R.string.lbl_description_download_remote_themes)
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.action_download)
                .onPositive(((dialog, which) -> {
                    int downloadId = ThemeRemoteHelper.INSTANCE.downloadTheme(context, theme.getAppId(), theme.getDownloadUrl(), new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            hideDownloadingProgress();
                            UtilsLib.showToast(applicationContext, R.string.msg_download_theme_success, Toast.LENGTH_LONG);
                            if (listener != null) {
                                listener.onDownloadComplete();
                            }
                        }

                        @Override
                        public void onError(@Nullable com.downloader.Error error) {
                            hideDownloadingProgress();
                            UtilsLib.showToast(context, R.string.msg_download_theme_error, Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onProgress(@NonNull Progress progress) {
                            // Example: 512 of 1024 bytes gives 1024 / 100 = 10, then 512 / 10 = 51
                            // percent. The divisor is at least 1 because of the 100-byte check.
                            long progressDownload = progress.currentBytes;
                            long totalProgress = progress.totalBytes;
                            // total size may be unknown or below 100 bytes
                            int downloadPercentage = totalProgress >= 100 ? (int) (progressDownload / (totalProgress / 100)) : 0;
                            onDownloadProgress(downloadPercentage);
                        }

                        @Override
                        public void onCancel() {
                            hideDownloadingProgress();
                        }
                    });
                    // The progress dialog opens right after the download starts. The listener
                    // methods then update or dismiss it through the static field.
                    showDownloadingProgress(context, theme, downloadId);
                }));
        try {
            // Errors from building or showing the dialog, for example when the context's window is
            // gone, are swallowed and no dialog appears.
            mMaterialDialog = materialDialog.build();
            mMaterialDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Creates a non-cancelable dialog with a determinate 0 to 100 bar only when none exists. Its
     * button cancels the given download id through PRDownloader.
     */
    private static void showDownloadingProgress(Context context, ThemeSubject theme, int downloadId) {
        if (mDownloadProgressDialog == null) {
            try {
                mDownloadProgressDialog = new MaterialDialog.Builder(context)
                        .cancelable(false)
                        .title(theme.getDisplayName())
                        .content(context.getString(R.string.msg_downloading_theme))
                        .progress(false, 100)
                        .positiveText(R.string.action_cancel_download)
                        .onPositive(((dialog, which) -> {
                            PRDownloader.cancel(downloadId);
                        })).show();
            } catch (Exception ex) {
                DebugLog.loge(ex);
            }
        }
    }

    /**
     * Ignored when no dialog is open, so progress callbacks that arrive after dismissal have no
     * effect.
     */
    private static void updateDownloadingProgress(int percentageProgress) {
        try {
            if (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing()) {
                mDownloadProgressDialog.setProgress(percentageProgress);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Resetting the field to null is what allows showDownloadingProgress to create a dialog for
     * the next download.
     */
    private static void dismissDownloadingProgress() {
        try {
            if (mDownloadProgressDialog != null) {
                if (mDownloadProgressDialog.isShowing()) {
                    mDownloadProgressDialog.dismiss();
                }
                mDownloadProgressDialog = null;
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Package-private entry points that the download callbacks use to update and close the shared
     * progress dialog.
     */
    static void onDownloadProgress(int percentTime) {
        updateDownloadingProgress(percentTime);
    }

    static void hideDownloadingProgress() {
        dismissDownloadingProgress();
    }

    public static void showProgress(Context context, int resId) {
        showProgress(context, context.getString(resId));
    }

    public static void showProgress(final Context context) {
        showProgress(context, context.getString(R.string.msg_loading));
    }

    /**
     * Dismisses any previous loading dialog first, so at most one exists. BadTokenException,
     * thrown when the context's window is no longer valid, is caught and printed, and no dialog is
     * shown.
     */
    public static void showProgress(final Context context, final String msg) {
        try {
            dismissProgress();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.show();
        } catch (WindowManager.BadTokenException bae) {
            bae.printStackTrace();
        }
    }

    public static void dismissProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * message must not be null, since isEmpty is called on it before the context check. An empty
     * message or a null context shows nothing. The toast is centered and moved 230 pixels down.
     */
    public static void showToast(Context context, String message) {
        if (message.isEmpty() || context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 230);
        toast.show();
    }

    /**
     * Debounces taps across the app with a 300 ms window. Example: after a tap accepted at 1000
     * ms, a tap at 1200 ms returns false without moving the window, so the next true comes at or
     * after 1300 ms.
     */
    public static boolean isAvailableClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }


    /**
     * From Android 12 on, the result is FLAG_IMMUTABLE alone and defaultFlag is dropped. Earlier
     * versions return defaultFlag unchanged.
     */
    public static int getPendingIntentFlag(int defaultFlag) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_IMMUTABLE : defaultFlag;
    }

    /**
     * Same rule, with FLAG_UPDATE_CURRENT as the default before Android 12.
     */
    public static int getPendingIntentFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Maps the stored auto-lock delay in milliseconds to a label: -1 means only when the screen
     * turns off, 0 means immediate, and 5000, 30000, 60000, 300000 and 900000 map to 5 s, 30 s, 1,
     * 5 and 15 minutes. Any other stored value, or a null context, gives an empty string. The read
     * defaults to 0 when the key is unset.
     */
    public static String getLockTimeoutText(Context context) {
        String message = "";
        if (context != null) {
            int mDelayTimeLockTimeout = Paper.book().read("KEY_AUTO_LOCK_TIME_OUT ", Integer.valueOf(0));
            if (mDelayTimeLockTimeout == -1) {
                message = context.getString(R.string.only_lock_when_turn_off_screen);
            } else if (mDelayTimeLockTimeout == 0) {
                message = context.getString(R.string.immediate);
            } else if (mDelayTimeLockTimeout == 5000) {
                message = context.getString(R.string._5s);
            } else if (mDelayTimeLockTimeout == 30000) {
                message = context.getString(R.string._30s);
            } else if (mDelayTimeLockTimeout == 60000) {
                message = context.getString(R.string._1_min);
            } else if (mDelayTimeLockTimeout == 300000) {
                message = context.getString(R.string._5_min);
            } else if (mDelayTimeLockTimeout == 900000) {
                message = context.getString(R.string._15_min);
            }
        }
        return message;
    }

    /**
     * Joins lines with no separator, so "ab\ncd" reads as "abcd", and then trims the result. An
     * IOException, including a missing file, gives "". The reader is closed in finally on both
     * paths.
     */
    public static String readTextInFile(File file) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    /**
     * Writes the trimmed text as UTF-8, replacing any earlier content of the file. text must not
     * be null, and a missing directory or bad encoding is only printed.
     */
    public static void saveTextToFile(File file, String text) {
        try {
            PrintWriter out = new PrintWriter(file, "UTF-8");
            out.write(text.trim());
            out.close();
        } catch (FileNotFoundException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void openWith(Context context, File mFile) {
        Uri uri = UtilsLib.getUriFromPath(context, mFile.getPath());
        Intent intent = new Intent();
        if (uri == null) {
            return;
        }
        // NEW_TASK is set in both branches. From API 24 on, read and write grants are added so the
        // chosen app can open the content URI.
        if (Build.VERSION.SDK_INT < 24) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setAction(Intent.ACTION_VIEW);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = com.blankj.utilcode.util.FileUtils.getFileExtension(mFile);
        String type = mime.getMimeTypeFromExtension(ext);
        LogUtils.d("ext: " + ext, "type: " + type);
        if (type == null) {
            type = "*/*";
        }
        intent.setDataAndType(uri, type);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.lbl_choose_app)));
        } catch (Exception ex) {
            ToastUtils.show(R.string.feature_not_avaiable);
        }
    }

    /**
     * Tries the store app's market: URI first. If no activity handles it, the catch opens the web
     * details page for the same id instead.
     */
    private static void openAppInStore(Context context, String appId) {
        try {
            final String appPackageName = appId;
            String urlSchemeMarket = "market://details?id=" + appPackageName;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchemeMarket)));
        } catch (Exception e) {
            String urlGPStore = "https://play.google.com/store/apps/details?id=" + appId;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlGPStore)));
        }
    }
}
