/*
 * Launches the manifest's launcher activity and prints the activity's class name and every text
 * shown on screen. When the screenshot property is set, it also writes the window to a PNG. The
 * launch and text helpers are shared with other tests, such as the first-run test.
 */
package prinolix.security.app.locker.applock.fingerprint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric as a launcher would: the application comes from the manifest, the
 * launcher activity from the PackageManager. Prints the texts the screen shows; with -Dscreenshot=FILE.png it
 * also saves the window. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(ProgramTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : shownTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // When the property is absent, no file is written.
        String screenshot = System.getProperty("screenshot");
        if (screenshot != null) {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's measured size; a width or height of zero makes
            // createBitmap throw. Native graphics mode makes the draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + screenshot);
        }
    }

    /** Starts the MAIN/LAUNCHER activity the manifest declares, as the device's launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // This returns the MAIN/LAUNCHER intent the manifest declares. With no such entry it is
        // null, and resolveActivity would then fail.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // For an activity-alias, targetActivity holds the real class. The alias name itself cannot
        // be loaded with Class.forName.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        // The activity is built with the launch intent, so it sees what a launcher would send, and
        // it is then driven through setup until it is resumed and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().visible().get();
        // Work posted during startup runs before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first, in view-tree order. isShown also checks ancestors, so a hidden parent drops its
     * whole subtree. Buttons are TextViews, so their labels are included, while empty texts are
     * skipped.
     */
    public static java.util.List<String> shownTexts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(shownTexts(group.getChildAt(i)));
        }
        return texts;
    }
}
