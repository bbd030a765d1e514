/*
 * Shows a guide as an overlay window over the lock screen while running as a foreground service.
 * onCreate enters the foreground, adds the window, sets the showing flag through DataManager and
 * only then registers the preference listener. The service stops in two ways: the button calls
 * stopSelf, or the listener sees the flag cleared elsewhere and calls stopSelf. onDestroy undoes
 * each step, starting by unregistering the listener.
 */
package prinolix.security.app.locker.applock.fingerprint.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;

/**
 * Started by the lock screen's guide button while the app icon is hidden. It shows, over the lock
 * screen, how to open App Lock without its icon, and stops when the guide is closed with its
 * button or when the lock screen's back press clears IS_UI_HIDE_MY_APP_SHOWING.
 */
public class GuideHideMySelfService extends Service {
    /**
     * Must equal the preference name the showing flag is stored under, since the listener compares
     * it with the changed key.
     */
    private static final String KEY_GUIDE_SHOWING = "IS_UI_HIDE_MY_APP_SHOWING";
    private static final String CHANNEL_ID = "guide_hide_my_self";
    /**
     * stopForeground(true) in onDestroy removes this notification again.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 13;

    private WindowManager windowManager;
    private View guideView;

    // Kept in a field: SharedPreferences holds its listeners weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener mGuideStateListener = (prefs, key) -> {
        // The key check ignores changes to other settings, and the flag is read again, so only a
        // cleared flag stops the service; writing true does nothing.
        if (KEY_GUIDE_SHOWING.equals(key) && !DataManager.getInstance(this).isUiGuideHideMyAppIsShowing()) {
            stopSelf();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: the service is started with startForegroundService.
        startInForeground();

        // Set before showGuide, which adds the window through it.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        showGuide();
        // Written before the listener is registered, so the service does not hear its own write.
        DataManager.getInstance(this).setIsUiGuideHideMyAppIsShowing(true);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(mGuideStateListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system does not recreate the service, so the guide only
        // returns after a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering first matters: otherwise clearing the flag on the next line would reach
        // the listener and call stopSelf on a service already being destroyed.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(mGuideStateListener);
        DataManager.getInstance(this).setIsUiGuideHideMyAppIsShowing(false);
        // Null when no view was added.
        if (guideView != null) {
            windowManager.removeView(guideView);
            guideView = null;
        }
        stopForeground(true);
        super.onDestroy();
    }

    private void startInForeground() {
        // Notification channels exist only from API 26; below that the channel id given to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.title_guide_hide_my_self), NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.title_guide_hide_my_self))
                .setSmallIcon(R.drawable.laz_ic_notification)
                .setOngoing(true);
        startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());
    }

    /**
     * The window takes no focus, so the back key still reaches the lock screen below it.
     */
    private void showGuide() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp in pixels, e.g. at density 2.0 it is 48 px; the message gets half of it, 24 px,
        // above and below.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // Black with alpha 0xEE out of 0xFF, so the screen behind shows only faintly.
        layout.setBackgroundColor(0xEE000000);

        TextView title = new TextView(this);
        title.setText(R.string.title_guide_hide_my_self);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        layout.addView(title);

        TextView message = new TextView(this);
        message.setText(R.string.msg_guide_hide_my_self);
        message.setTextColor(Color.WHITE);
        message.setTextSize(16);
        message.setPadding(0, padding / 2, 0, padding / 2);
        layout.addView(message);

        Button btnGotIt = new Button(this);
        btnGotIt.setText(R.string.got_it);
        // Stopping leads to onDestroy, which removes this window and clears the flag.
        btnGotIt.setOnClickListener(v -> stopSelf());
        layout.addView(btnGotIt);

        // TYPE_APPLICATION_OVERLAY is required from API 26, and TYPE_PHONE is used below that;
        // both need the draw-over-other-apps permission, and without it addView fails.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;

        guideView = layout;
        windowManager.addView(guideView, params);
    }
}
