/*
 * Starts the app under Robolectric as a phone would, then saves a PNG of the launcher activity's
 * window and prints which activity started and where the image is. It is a runnable check, not an
 * assertion test.
 */
package at.bravalia.anyline.escan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone does, under Robolectric: the manifest's application, then its launcher
 * activity; idles the main looper and writes the window to a PNG whose path it prints.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest's launch intent; its class is loaded by
        // name and built with that same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Idling the main looper runs the work that was posted during startup, so the window is
        // drawn in its settled state.
        shadowOf(Looper.getMainLooper()).idle();

        // peek leaves the started intent in the queue, and it is null when the launcher activity
        // started nothing.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw()
        // render real pixels instead of a blank image.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The system property start.png overrides the output path, with target/start.png as the
        // default. It is made absolute so the printed path can be opened directly.
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName()
                + (next != null ? ", which started " + next.getComponent().getClassName() : ""));
        System.out.println("Screen: " + png);
    }
}
