/*
 * Static Android UI helpers. They open the Play Store, a gallery app or a chooser for media files,
 * show and hide the soft keyboard, toggle password masking, size and show dialog fragments, load
 * images with Glide or Picasso, and turn file paths into content URIs through MediaStore. Two
 * static fields hold state for the whole process. lastClickTime throttles rapid clicks for every
 * caller of isFastDoubleClick, and isPreKeyBoardShow is read and written by every layout listener
 * that setUpAdsIfShowKeyBoard registers. No instance is ever needed.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.utility.UtilsLib;

import java.io.File;
import java.lang.reflect.Field;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.guide.UsageAccessTipActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;

public class MyViewUtils {
    public static void setBackground(View view, int resource) {
        view.setBackground(ContextCompat.getDrawable(view.getContext(), resource));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. Any failure, such as no
     * app handling market URIs, is only logged and never thrown.
     */
    public static void openAppInStoreFromOutSizeActivity(Context context, String appName) {
        try {
            String uriName = "market://details?id=" + appName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.d("ERROR_OPEN_APP_INSTORE: " + e.getMessage());
        }
    }

    public static void openAppInStore(Context context, String appName) {
        try {
            // A null appName throws here and ends up in the log through the catch below. When the
            // flavor check passes, the pro id is replaced with another store id before the URI is
            // built.
            if (appName.equals("prinolix.security.app.locker.applock.pro") && FlavorHelper.isAppLockAndVaultFlavor()) {
                appName = "prinolix.security.app.locker.applock.private.photo.video.vault";
            }
            String uriName = "market://details?id=" + appName;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriName)));
        } catch (Exception e) {
            AppLogger.d("ERROR_OPEN_APP_INSTORE: " + e.getMessage());
        }
    }

    /**
     * The target URL comes from remote config. Every exception, including one from parsing or
     * starting the activity, is ignored without any log.
     */
    public static void openProAppUrl(Context context) {
        try {
            String uriName = FirebaseRemoteConfigHelper.getInstance().getProAppUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openInGalleryApp(Context ctx, String path, boolean isVideo) {
        // A non-Activity context makes this method do nothing. Any failure to start a viewer is
        // ignored.
        if (ctx instanceof Activity) {
            try {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), isVideo ? "video/*" : "image/*");
                ctx.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public static void hideShowFabEditWhenScrollRview(RecyclerView rview, final FloatingActionButton fab) {
        rview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy means the list moved toward its end, so the button hides; a
                // negative dy shows it again; zero changes nothing. The isShown checks stop a
                // repeated hide or show from running on every scroll frame.
                if (dy > 0) {
                    if (fab.isShown()) {
                        fab.hide();
                    }
                } else if (dy < 0) {
                    if (!fab.isShown()) {
                        fab.show();
                    }
                }
            }
        });
    }

    /**
     * Makes the dialog window as wide as the screen, with height wrapping its content and the
     * window centred. getDialog() must already return a dialog, so call this once the dialog
     * exists, for example from onStart.
     */
    public static void setSizeOfDialog(DialogFragment fd) {
        DisplayMetrics dm = new DisplayMetrics();
        fd.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        Window window = fd.getDialog().getWindow();
        window.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public static void showKeyboardFrom(Context context, View view) {
        // The keyboard is requested only when the view actually takes focus. If focus is refused,
        // nothing is shown.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyBoard(Activity activity) {
        View view = activity.getWindow().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Turning focusable off clears the view's focus after the keyboard closes. Re-enabling
        // focusable-in-touch-mode lets a later tap focus the view again.
        view.setFocusable(false);
        view.setFocusableInTouchMode(true);
    }

    public static void showHideKeyboadFrom(Context context, View view, boolean isShowKeyboard) {
        if (isShowKeyboard) {
            showKeyboardFrom(context, view);
        } else {
            hideKeyboardFrom(context, view);
        }
    }

    /**
     * Despite the parameter name, this accepts any visibility constant (VISIBLE, INVISIBLE or
     * GONE). A null array and null entries are skipped.
     */
    public static void setVisibility(int gone, View... views) {
        if (views == null) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setVisibility(gone);
            }
        }
    }

    public static void showHidePassWord(EditText edt) {
        // isMaskedPassword compares the whole input type with one fixed value. So any other type,
        // including the visible variation set here, counts as unmasked, and the next call masks
        // it. Each branch then moves the cursor to the end of the text.
        if (isMaskedPassword(edt)) {
            edt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            edt.setSelection(edt.length());
        } else {
            edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edt.setSelection(edt.length());
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Margins are in pixels. Views whose layout params have no margin support are left
        // unchanged without any error.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void startUsageAccessSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        startGuideEnableUseAccess(activity);
    }

    public static void startGuideEnableUseAccess(Activity activity) {
        UsageAccessTipActivity.startUsageAccessSettings(activity);
    }

    /**
     * Only AppCompatActivity contexts can reach the support fragment manager, so any other context
     * is ignored.
     */
    public static void showDialogFragment(Context context, DialogFragment fd, String tag) {
        if (context instanceof AppCompatActivity) {
            showDialogFragment((AppCompatActivity) context, fd, tag);
        }
    }

    /**
     * Removing a fragment that already has this tag, in the same transaction, keeps the same
     * dialog from stacking twice. addToBackStack lets Back undo the transaction, and show(ft, tag)
     * commits it.
     */
    public static void showDialogFragment(AppCompatActivity act, DialogFragment fd, String tag) {
        FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
        Fragment prev = act.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        fd.show(ft, tag);
    }

    public static void openWithMediaFile(Context context, MediaObj mediaFile) {
        Uri uri = UtilsLib.getUriFromPath(context, mediaFile.getUri());
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        // From Android N on, the read and write grants let the chosen app open the content URI
        // that this code passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        String extension = FileUtils.getFileExtension(mediaFile.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The MIME type comes from the file extension first: for example "clip.mp4" gives
        // "video/mp4". When the extension is unknown, the media kind decides a wildcard type. If
        // the file is neither video nor photo, the type stays null.
        if (TextUtils.isEmpty(mimeType)) {
            if (mediaFile.isVideo()) {
                mimeType = "video/*";
            } else if (mediaFile.isPhoto()) {
                mimeType = "image/*";
            }
        }
        LogUtils.e("extension: " + extension, "mimeType: " + mimeType);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);

        try {
            // The chooser makes the user pick an app. If starting it fails, a toast is shown in
            // place of an exception.
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.lbl_choose_app)));
        } catch (Exception e) {
            ToastUtils.show(R.string.feature_not_avaiable);
        }
    }


    /**
     * Elapsed time of the last accepted click, shared by every caller; it starts at zero.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        // Worked example: a click accepted at 1000 ms, then a call at 1300 ms, gives 300 ms, which
        // is a double click, and lastClickTime stays 1000. A call at 1600 ms gives 600 ms, so it
        // is accepted and stored. Rejected clicks never extend the window, and a zero difference
        // counts as a fresh click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isMaskedPassword(EditText edt) {
        if (edt.getInputType() == 129) {
            return true;
        }
        return false;
    }

    public static void setUnderlineTextView(TextView... tvs) {
        for (TextView tv : tvs) {
            if (tv != null) {
                tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }
    }

    /**
     * The last keyboard state seen by any listener from setUpAdsIfShowKeyBoard, starting as false.
     * Every registered listener shares this one field.
     */
    public static boolean isPreKeyBoardShow;

    /**
     * If keyboad show then hide ads else show ads if needs!
     */
    public static void setUpAdsIfShowKeyBoard(View container, final ViewGroup viewHide) {
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                container.getWindowVisibleDisplayFrame(r);

                int screenHeight = container.getRootView().getHeight();
                // The keyboard counts as open when more than a third of the root height lies
                // outside the visible frame. Example: a root of 1920 px and a frame of 1000 px
                // leave 920 px hidden, which is more than 640, so the keyboard is shown.
                int keypadHeight = screenHeight - (r.bottom - r.top);
                boolean isShowKeyboard = keypadHeight > screenHeight / 3;

                // Only changes of state act. Hiding happens at once, while showing waits 250 ms on
                // the calling thread's looper so the view reappears after the keyboard has gone.
                if (isShowKeyboard != isPreKeyBoardShow) {
                    if (isShowKeyboard) {
                        if (viewHide != null) {
                            viewHide.setVisibility(View.GONE);
                        }
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewHide != null) {
                                    viewHide.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 250);
                    }
                    isPreKeyBoardShow = isShowKeyboard;
                }
            }
        });
    }

    public static void loadPhotoWithPicasso(Context context, String path, ImageView imgHolder,
                                            int placeHolderDrawable) {
        // A null context or view, or an empty path, returns without loading anything.
        if (context == null || MyTextUtils.isEmpty(path) || imgHolder == null) {
            return;
        }
        Picasso.with(context)
                .load(path)
                .placeholder(placeHolderDrawable)
                .into(imgHolder);
    }

    public static long timeAlarmReceive() {
        return TimeSpan.fromMinutes(15);
    }

    /**
     * Returns null for a null or empty path, or when anything throws. Before Android N the result
     * is a plain file URI; from N on it is a MediaStore content URI.
     */
    public static Uri getUriFromPath(@NonNull Context context, String strUri) {
        try {
            if (strUri == null || strUri.isEmpty()) {
                return null;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return Uri.fromFile(new File(strUri));
            } else {
                return getUriFromFile(strUri, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Uri getUriFromFile(String mPath, Context context) {
        ContentResolver cr = context.getContentResolver();
        // Looks up external files whose DATA column equals the path, newest first, fetching only
        // the _ID column.
        Cursor c = cr.query(MediaStore.Files.getContentUri("external"), new String[]{
                        MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + " = ?",
                new String[]{mPath}, MediaStore.Files.FileColumns.DATE_ADDED + " desc");

        c.moveToFirst();

        // An empty cursor is after its last row once moveToFirst has run. In that case the path is
        // inserted as a new row, and the URI that insert returns (possibly null) is handed back.
        if (c.isAfterLast()) {
            c.close();
            // If not inserted in Media query
            ContentValues newPlayValue = new ContentValues();
            newPlayValue.put(MediaStore.MediaColumns.DATA, mPath);
            Uri uri = cr.insert(MediaStore.Files.getContentUri("external"), newPlayValue);

            // insert and get the inserted uri back
            return uri;
        } else {
            int id = c.getInt(c.getColumnIndex(MediaStore.Files.FileColumns._ID));
            // Builds the row URI by appending the id to the files collection. For example, id 42
            // gives that collection URI with "/42" on the end.
            Uri uri = MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(id)).build();
            c.close();
            return uri;
        }
    }

    public static void loadPhotoFitXyNoCache(Context context, String path, ImageView imgHolder) {
        if (context == null || MyTextUtils.isEmpty(path) || imgHolder == null) {
            return;
        }
        // Skipping both the disk and memory caches makes every call reload from the path, so a
        // changed file at the same path shows its new content. The image is scaled with fitCenter.
        Glide.with(context).load(path).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgHolder);
    }

    public static void loadPhotoFitXyCache(Context context, String path, ImageView imgHolder) {
        if (context == null || MyTextUtils.isEmpty(path) || imgHolder == null) {
            return;
        }
        // Uses Glide's default caching and scaling; the body is the same as loadPhoto below.
        Glide.with(context).load(path).into(imgHolder);
    }

    public static void loadPhoto(Context context, String path, ImageView imgHolder) {
        if (context == null || MyTextUtils.isEmpty(path) || imgHolder == null) {
            return;
        }
        Glide.with(context).load(path).into(imgHolder);
    }

    public static void loadPhotoWithRefreshFlag(Context context, String path, ImageView imgResult, boolean isC) {
        if (isC) {
            loadPhotoFitXyNoCache(context, path, imgResult);
        } else {
            loadPhotoFitXyNoCache(context, path, imgResult);
        }
    }


    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Sets the menu view's private mShiftingMode field to false by reflection. The menu
            // view is the first child of the BottomNavigationView. The loop then reapplies each
            // item's current checked state. If the field is missing or access is refused, only a
            // log line is written.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);

                item.setChecked(item.getItemData().isChecked());

            }
        } catch (NoSuchFieldException e) {
            Log.e("disableShiftMode", "Unable to get shift mode field");
        } catch (IllegalAccessException e) {
            Log.e("disableShiftMode", "Unable to change value of shift mode");
        }
    }

    public static void test(Context context, String path, ImageView imgHolder) {
        if (context == null || MyTextUtils.isEmpty(path) || imgHolder == null) {
            return;
        }

        // Picasso loads the path with a "file:" prefix. It sizes the image to the view with centre
        // cropping and skips the memory cache for both reading and writing.
        Picasso.with(context)
                .load("file:" + path)
                .fit().centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .rotate(0)
                .into(imgHolder);
    }
}
