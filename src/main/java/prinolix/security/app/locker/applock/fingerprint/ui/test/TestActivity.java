/*
 * Test screen with buttons bound through ButterKnife. One button starts LockViewService as a
 * foreground service. Two more buttons open TestActivity2 with an int extra "dev" set to 1 or 2,
 * which chooses what that screen does. onCreate records a start time, and testTimeRender uses it
 * to log how long the first layout pass took.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.service.LockViewService;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;

public class TestActivity extends AppCompatActivity {
    //test thoi diem render
    public long time = 0;

    /**
     * startForegroundService is used so the service can be started on newer platform versions. On
     * older ones the compat call falls back to startService.
     */
    @OnClick(R.id.btn_lock_view) void showLockView() {
        Intent intent = new Intent(this, LockViewService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startForegroundService(this, intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //để test thời điểm inflate
        time = System.currentTimeMillis();

        // The time is stored before inflation so that testTimeRender's measurement includes
        // inflating this layout.
        setContentView(R.layout.laz_activity_test);
        // Binding has to come after setContentView, because the button ids are only found in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    private void showToast(String s) {
        Toast.makeText(this.getApplicationContext(), s, Toast.LENGTH_SHORT)
                .show();
        Log.d("DEV_SHOW_LOCK", "show log: " + s);
    }

    /**
     * Logs the time from onCreate to the first layout of the given view. For example, a time of
     * 1000 and a layout at 1250 logs "TIME_RENDER_DEV: 250".
     */
    private void testTimeRender(View view) {
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        // The listener removes itself, so only the first layout pass is logged and
                        // later passes do not add entries.
                        view.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        AppLogger.d("TIME_RENDER_DEV: " + (System.currentTimeMillis() - time));
                    }
                });
    }

    @OnClick(R.id.btn1) void start1() {
        Intent intent = new Intent(this, TestActivity2.class);
        // A value of 1 makes TestActivity2 show only its layout.
        intent.putExtra("dev", 1);
        startActivity(intent);
    }

    @OnClick(R.id.btn2) void start2() {
        Intent intent = new Intent(this, TestActivity2.class);
        // A value of 2 makes TestActivity2 inflate its ViewStub and report whether the result is a
        // SurfaceView.
        intent.putExtra("dev", 2);
        startActivity(intent);
    }
}
