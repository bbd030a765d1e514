/*
 * Test screen that reads the int extra "dev". Only when the value is 2 does it inflate the
 * layout's ViewStub and show a toast saying whether the inflated root is a SurfaceView.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.test;

import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import prinolix.security.app.locker.applock.fingerprint.R;

public class TestActivity2 extends AppCompatActivity {

    ViewStub viewStub;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_activity_test2);

        // A missing extra defaults to 1, so opening the screen without it skips the stub.
        if (getIntent().getIntExtra("dev", 1) == 2) {
            viewStub = findViewById(R.id.view_stub);
            // inflate() replaces the stub with its layout and returns the new root. The stub
            // cannot be inflated a second time.
            View root = viewStub.inflate();
            showToast(root instanceof SurfaceView ? "ok, good" : "not, good");
        }
    }

    private void showToast(String s) {
        Toast.makeText(this.getApplicationContext(), s, Toast.LENGTH_SHORT)
                .show();
        Log.d("DEV_SHOW_LOCK", "show log: " + s);
    }
}
