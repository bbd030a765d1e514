/*
 * Service that shows a full-screen overlay as soon as it is created and removes it when it is
 * destroyed. onCreate gets the WindowManager first, because initUI adds the inflated view through
 * it. The view is laid out to hide the navigation bar, and its unlock button stops the service.
 * Stopping leads to onDestroy, which removes the overlay. If adding the view or wiring the button
 * throws, the service stops itself instead of staying up without a usable overlay.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.test;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import prinolix.security.app.locker.applock.fingerprint.R;

public class LockViewServiceTest extends Service {
    protected View lockView;
    protected WindowManager windowManager;

    private void forceUnLock() {
        // stopSelf leads the system to call onDestroy, and that is where the overlay is taken off
        // the screen.
        stopSelf();
    }

    private void initUI() {
        // A null parent is passed because the view goes straight into the window manager, not into
        // an existing view group.
        lockView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.laz_lock_view_service_test, null);

        try {
            addLockView();
        } catch (Exception e) {
            // If the window cannot be added, nothing is shown, so the service ends here and skips
            // the rest of the setup.
            forceUnLock();
            return;
        }

        setSystemUiVivibility(lockView);

        // Posting delays the button lookup until the view has been attached and its queue runs.
        lockView.post(new Runnable() {
            @Override public void run() {
                try {
                    bindUnlockButton();
                } catch (Exception e) {
                    forceUnLock();
                }
            }
        });
    }

    private void removeView() {
        try {
            // Both references are checked because onDestroy can run after a failed setup. Errors
            // from removing a view that was never added are swallowed.
            if (lockView != null && windowManager != null) windowManager.removeView(lockView);
        } catch (Exception e) {
            //ignore
        }
    }

    private void setSystemUiVivibility(View view) {
        int flag;

        // Stable, fullscreen and hide-navigation layout together with IMMERSIVE_STICKY let the
        // content use the whole screen. The navigation bar stays hidden and only reappears briefly
        // after a swipe.
        flag = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        view.setSystemUiVisibility(flag);
    }

    protected void addLockView() {
        // MATCH_PARENT in both directions covers the display. FLAG_FULLSCREEN hides the status
        // bar, and TRANSLUCENT allows see-through pixels in the layout.
        WindowManager.LayoutParams layoutParams =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;

        windowManager.addView(lockView, layoutParams);
    }

    protected void bindUnlockButton() {
        // Tapping unlock is the normal way to close the overlay; it ends the service.
        lockView.findViewById(R.id.btn_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceUnLock();
            }
        });
    }

    @Nullable @Override public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override public void onCreate() {
        super.onCreate();
        // The WindowManager must be assigned before initUI, because addLockView uses it.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        initUI();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Takes the overlay off the screen so it does not outlive the service.
        removeView();

        super.onDestroy();
    }
}
