/*
 * Wraps the app's default SharedPreferences behind a lazily created singleton. Typed private
 * get/set helpers back the public accessors for a generated UUID, launch and update flags, the
 * stored app version, an email address and a scan counter. Two keys are read from string resources
 * using the Context passed to the first getInstance call. A registered preference listener
 * forwards changes of the email key to an optional OnEmailChangedListener. Arrays are stored as
 * one string entry per index plus a size entry.
 */
package at.bravalia.anyline.escan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import at.bravalia.anyline.escan.BuildConfig;
import at.bravalia.anyline.escan.R;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PreferencesUtil {
    private static final String TAG = PreferencesUtil.class.getSimpleName();

    // private keys
    private static final String PREFS_KEY_UUID = "uuid";
    /**
     * Resolved from string resources in the constructor and null before it runs.
     */
    private String PREFS_KEY_INTERCOM_EMAIL = null;
    private String PREFS_KEY_TOTAL_SCANS = null;
    private static final String PREFS_KEY_APP_VERSION = "app_version";
    private static final String PREFS_KEY_FIRST_LAUNCH = "key_first_launch";
    private static final String PREFS_KEY_PLAY_SERVICE_UPDATE = "key_play_services";

    /**
     * Compared with the stored version in isVersionUpgrade.
     */
    private static final int appVersion = BuildConfig.VERSION_CODE;

    /**
     * Suffix of the entry holding an array's length, e.g. key "tags" uses "tags_SIZE" next to
     * "tags0", "tags1" and so on.
     */
    public static final String SIZE_POSTFIX = "_SIZE";

    private SharedPreferences mPrefs;
    static PreferencesUtil sInstance;

    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly, and an
     * unreferenced listener could be collected.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
    private OnEmailChangedListener mListener = null;

    private PreferencesUtil(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        PREFS_KEY_INTERCOM_EMAIL = context.getResources().getString(R.string.pref_intercom_email_key);
        PREFS_KEY_TOTAL_SCANS = context.getResources().getString(R.string.pref_intercom_total_scans);

        preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                Log.d(TAG, "preference changed");
                // Only the email key is forwarded, and the listener gets the value re-read from
                // preferences, which is null if the entry is gone.
                if (mListener != null && key.equals(PREFS_KEY_INTERCOM_EMAIL)) {
                    mListener.onEmailChanged(getEmail());
                }
            }
        };
        mPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    /**
     * Generates and stores a random UUID when none or an empty one is stored, so later calls
     * return the same id.
     */
    public String getUuid() {
        String uuid = getPreferenceByKey(PREFS_KEY_UUID);
        if (uuid == null || TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            setPreferenceByKey(PREFS_KEY_UUID, uuid);
        }

        return uuid;
    }

    /**
     * The first call fixes the Context used for preferences and resource keys; Context arguments
     * on later calls are ignored.
     */
    public static PreferencesUtil getInstance(final Context applicationContext) {
        if (sInstance == null) {
            sInstance = new PreferencesUtil(applicationContext);
        }

        return sInstance;
    }

    /**
     * False until setLaunchedBefore(true) stores the flag, because a missing boolean reads as
     * false.
     */
    public boolean hasLaunchedBefore() {
        return getBooleanPreferenceByKey(PREFS_KEY_FIRST_LAUNCH);
    }

    public boolean hasShownPlayServiceUpdate() {
        return getBooleanPreferenceByKey(PREFS_KEY_PLAY_SERVICE_UPDATE);
    }

    public void setShownPlayServicesUpdate() {
        setPreferenceByKey(PREFS_KEY_PLAY_SERVICE_UPDATE, true);
    }

    public void setLaunchedBefore(boolean hasLaunchedBefore) {
        setPreferenceByKey(PREFS_KEY_FIRST_LAUNCH, hasLaunchedBefore);
    }

    private void setPreferenceByKey(String prefsKey, String value) {
        mPrefs.edit().putString(prefsKey, value).apply();
    }

    private void setPreferenceByKey(String prefsKey, Long value) {
        mPrefs.edit().putLong(prefsKey, value).apply();
    }

    private void setPreferenceByKey(String key, Boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Integers are stored as long values, so they are read back through getLongPreferenceByKey, as
     * isVersionUpgrade does.
     */
    private void setPreferenceByKey(String key, Integer value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    /**
     * Replaces a stored array. For example, replacing 3 items with 2 removes key0 to key2, then
     * writes key0, key1 and a size of 2.
     */
    private void setArrayByKey(String key, String[] stringArray) {
        SharedPreferences.Editor editor;
        int sizeOfArray = getIntPreferenceByKey(key + SIZE_POSTFIX);

        if (sizeOfArray != -1) {
            editor = mPrefs.edit();

            // remove all values from the array string set
            for (int i = 0; i < sizeOfArray; i++) {
                editor.remove(key + i);
            }
            // The removals are committed synchronously before the new entries are queued.
            editor.commit();
        }

        editor = mPrefs.edit();
        // parse array to individual keys
        for (int i = 0; i < stringArray.length; i++) {
            editor.putString(key + i, stringArray[i]);
        }
        editor.putInt(key + SIZE_POSTFIX, stringArray.length);
        editor.apply();
    }

    /**
     * A missing size (-1) gives an empty array, and an element whose entry is absent reads as
     * null.
     */
    private String[] getArrayByKey(String key) {
        String[] stringArray;
        int size = getIntPreferenceByKey(key + SIZE_POSTFIX);
        if (size < 0) {
            stringArray = new String[0];
        } else {
            stringArray = new String[size];
            for (int i = 0; i < size; i++) {
                stringArray[i] = getPreferenceByKey(key + i);
            }
        }
        return stringArray;
    }

    private String getPreferenceByKey(String prefsKey) {
        return mPrefs.getString(prefsKey, null);
    }

    private Set<String> getStringSetByKey(String prefsKey) {
        return mPrefs.getStringSet(prefsKey, new HashSet<String>());
    }

    /**
     * Returns -1 both for a missing key and for a value that is not an int, so callers treat -1 as
     * absent.
     */
    private int getIntPreferenceByKey(String key) {
        int value = -1;
        try {
            value = mPrefs.getInt(key, value);
        } catch (ClassCastException c) {
            // nop
        }
        return value;
    }

    private boolean getBooleanPreferenceByKey(String key) {
        return mPrefs.getBoolean(key, false);
    }

    private boolean getBooleanPreferenceByKey(String key, boolean defaultvalue) {
        return mPrefs.getBoolean(key, defaultvalue);
    }

    /**
     * A missing key reads as 0, so the first isVersionUpgrade call on a fresh install reports an
     * upgrade.
     */
    private Long getLongPreferenceByKey(String prefsKey) {
        return mPrefs.getLong(prefsKey, 0L);
    }

    /**
     * Stores the current version when the stored one is lower. For example, stored 4 and current 5
     * returns true and saves 5, and the next call returns false. An equal or higher stored version
     * returns false and stores nothing.
     */
    public boolean isVersionUpgrade() {
        long storedAppVersion = getLongPreferenceByKey(PreferencesUtil.PREFS_KEY_APP_VERSION);

        if (storedAppVersion < appVersion) {
            setPreferenceByKey(PreferencesUtil.PREFS_KEY_APP_VERSION, appVersion);
            return true;
        }
        return false;
    }


    public boolean isValidEmail(String email) {
        return ((email != null) && !TextUtils.isEmpty(email)
                && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    /**
     * Uses the same check as isValidEmail. An invalid value leaves the stored email untouched,
     * while storing a changed valid one reaches the email listener through the preference
     * callback.
     */
    public boolean validateAndSetEmail(String email) {
        boolean isValid = ((email != null) && !TextUtils.isEmpty(email)
                && Patterns.EMAIL_ADDRESS
                .matcher(email)
                .matches());

        if (isValid) {
            setPreferenceByKey(PREFS_KEY_INTERCOM_EMAIL, email);
        }

        return isValid;
    }

    public String getEmail() {
        return getPreferenceByKey(PREFS_KEY_INTERCOM_EMAIL);
    }

    /**
     * Stores the value without the validation done in validateAndSetEmail.
     */
    public void setEmail(String value) {
        setPreferenceByKey(PREFS_KEY_INTERCOM_EMAIL, value);
    }

    /**
     * When the counter is missing or not an int, it writes 0 synchronously and returns 0;
     * otherwise it reads the counter again and returns it.
     */
    public int getTotalScans() {
        int value = 0;
        if (getIntPreferenceByKey(PREFS_KEY_TOTAL_SCANS) == -1) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt(PREFS_KEY_TOTAL_SCANS, 0);
            editor.commit();
        } else {
            value = getIntPreferenceByKey(PREFS_KEY_TOTAL_SCANS);
        }

        return value;
    }

    /**
     * Read, add one and commit synchronously, e.g. a stored 7 becomes 8.
     */
    public void incrementTotalScans() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(PREFS_KEY_TOTAL_SCANS, getTotalScans() + 1);
        editor.commit();
    }

    /**
     * Holds a single listener, so a new call replaces the previous one and null stops forwarding.
     */
    public void setListener(OnEmailChangedListener listener) {
        this.mListener = listener;
    }

    public interface OnEmailChangedListener {
        void onEmailChanged(String newEmail);
    }
}
