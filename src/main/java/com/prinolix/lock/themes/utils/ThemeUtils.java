package com.prinolix.lock.themes.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.prinolix.lock.themes.ThemeModules;

/**
 * View helpers shared by the lock views.
 */
public class ThemeUtils {
    /**
     * One shared fade used as click feedback on buttons.
     */
    public static final Animation ANIM_BTN_CLICKED = new AlphaAnimation(1, 0.5f);

    /**
     * An empty package name or any lookup failure counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A null name also returns false, before the package manager is asked.
            if (TextUtils.isEmpty(packageName)) return false;
            // Flags 0: only whether the package exists matters; a missing one throws
            // NameNotFoundException.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A null view is skipped (the view may not be inflated yet); a null drawable clears the
     * background.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * Uses the background image saved for the applied remote theme, decoded at screen width.
     */
    public static void setBackgroundRemoteTheme(View view) {
        // The saved path may name no readable image; createBitmap then returns null and the
        // background is cleared.
        String path = ThemeModules.getInstance().getCurrentThemeBackgroundImagePath();
        // The view must not be null here, unlike in setBackground, as its context and resources
        // are read first.
        Bitmap bitmap = ThemeImageUtils.createBitmap(view.getContext(), path,
                view.getResources().getDisplayMetrics().widthPixels);
        setBackground(view, bitmap == null ? null : new BitmapDrawable(view.getResources(), bitmap));
    }

    /**
     * Null views are skipped.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * A device with no vibrator service is skipped; milliseconds is the length of one vibration.
     */
    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
