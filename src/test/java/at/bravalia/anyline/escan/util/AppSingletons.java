/*
 * Puts the process-wide state back as it is at a fresh start before each test: it clears the
 * cached instances and the click debounce flag, then runs the flavour's application set-up on the
 * current test application.
 */
package at.bravalia.anyline.escan.util;

import at.bravalia.anyline.escan.FlavorSpecificConfiguration;
import at.bravalia.anyline.escan.MyApplication;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The preferences and messaging singletons live as long as the process, as on a phone; Robolectric
 * gives each test a fresh application in the same process, so a test sets them up again from its
 * own application, as MyApplication.onCreate does. The click debounce of the view bindings is
 * process-wide too: a click re-enables it through the main looper, which ends with each test.
 */
public final class AppSingletons {

    private AppSingletons() {
    }

    public static void renew() throws Exception {
        PreferencesUtil.sInstance = null;
        setStatic(IntercomUtil.class, "sInstance", null);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // Runs last, after the instances are cleared, so the set-up works from this test's
        // application.
        FlavorSpecificConfiguration.onCreateApplication((MyApplication) RuntimeEnvironment.getApplication());
    }

    /**
     * Turns off access checks, so it also reaches private fields. A wrong name throws
     * NoSuchFieldException, and the null target works only for static fields.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
