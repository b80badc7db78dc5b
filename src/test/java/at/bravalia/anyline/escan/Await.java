/*
 * until idles the main looper and then checks the condition, repeating every 20 ms for up to 20 s
 * of wall time. Idling first lets callbacks posted back from a background thread run before each
 * check. A condition that throws ends the wait with that exception.
 */
package at.bravalia.anyline.escan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits for work that the app hands to another thread (AsyncTask, Retrofit's calls) and that
 * comes back through the main looper.
 */
public final class Await {

    private Await() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            Thread.sleep(20);
        }
    }
}
