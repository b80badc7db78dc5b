/*
 * Wraps the Intercom SDK in a lazily created singleton tied to PreferencesUtil. The constructor
 * initializes Intercom with keys from resources and uses the stored UUID as the Intercom user id.
 * It also listens for email changes in preferences, and each change either updates the user's
 * email or registers the user again. The other methods log events, update a scan-count attribute,
 * reset the user and open the messenger. They all go through Intercom.client(), which relies on
 * the initialize call made in the constructor.
 */
package at.bravalia.anyline.escan.util;

import android.app.Application;
import android.content.res.Resources;
import android.util.Log;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.modules.energy.EnergyScanView;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.util.HashMap;
import java.util.Map;

public class IntercomUtil {

    private final String TAG = IntercomUtil.class.getSimpleName();

    /**
     * Created by the first getInstance call; later calls return the same instance and ignore their
     * argument.
     */
    private static IntercomUtil sInstance;

    private String intercomId;
    private PreferencesUtil mPref;
    /**
     * Null until registerUser runs; the email listener checks it to tell whether a registration
     * already exists.
     */
    private Registration mRegistration;

    private IntercomUtil(Application application) {
        Resources r = application.getResources();

        mPref = PreferencesUtil.getInstance(application);

        // Read once here; every later registerUser call uses this value.
        intercomId = mPref.getUuid();

        Intercom.initialize(application,
                r.getString(R.string.intercom_license_key),
                r.getString(R.string.intercom_app_id));

        mPref.setListener(new PreferencesUtil.OnEmailChangedListener() {
            @Override
            public void onEmailChanged(String email) {

                // After registration, a non-empty new address only updates the email. Before
                // registration, or for a null or empty address, the user is registered again,
                // without an email if the stored one is empty.
                if (mRegistration != null && email != null && !email.isEmpty()) {
                    Map<String, String> emailUpdate = new HashMap<>();
                    Log.d(TAG, "updating email to " + email);
                    emailUpdate.put("email", email);
                    Intercom.client().updateUser(emailUpdate);
                } else {
                    registerUser();
                }
            }
        });
    }

    public static IntercomUtil getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new IntercomUtil(application);
        }
        return sInstance;
    }


    public void registerUser() {

        String userEmail = mPref.getEmail();
        // Each call starts a new Registration with the stored user id and adds the email only when
        // it is non-empty.
        mRegistration = Registration.create().withUserId(intercomId);

        if (userEmail != null && !userEmail.isEmpty()) {
            mRegistration = mRegistration.withEmail(userEmail);
            Log.d(TAG, "registering " + userEmail);
        }
        Log.d(TAG, "Intercom User ID " + mRegistration.getUserId());

        Intercom.client().registerIdentifiedUser(mRegistration);
    }


    public void clearUser() {
        Log.d(TAG, "clear user");

        Intercom.client().reset();
    }

    public boolean hasUnreadMessages() {

        // True when Intercom reports at least one unread conversation.
        return Intercom.client().getUnreadConversationCount() > 0;
    }


    public void logGenericEvent(String event) {
        Intercom.client().logEvent(event);
    }

    // Log a custom Event called "Utility Samples Requested" with metadata
    public void logSamplesRequested() {
        Log.d(TAG, "logSamplesRequested at " + System.currentTimeMillis());
        Map<String, Object> metaData = new HashMap<>();
        // A metadata key ending in _at holds a date, in seconds since the epoch.
        metaData.put("requested_utility_samples_at", System.currentTimeMillis() / 1000);
        Intercom.client().logEvent("Utility Samples Requested", metaData);
    }

    // Log a custom Event called "Scanned <meter type> <scan mode>" with metadata describing the scan duration.
    public void logScanSuccessDetails(EnergyScanView.ScanMode meterType, String scanMode, long scanLength) {
        Log.d(TAG, "Scanned " + meterToString(meterType) + " " + scanMode + " duration " + scanLength);
        Map<String, Object> metaData = new HashMap<>();
        metaData.put("scan_duration_ms", scanLength);
        // meterToString returns null for modes it does not list, and string concatenation then
        // puts "null" into the event name.
        Intercom.client().logEvent("Scanned " + meterToString(meterType) + " " + scanMode, metaData);
        // Each successful scan also raises the total-scans attribute; the failure method does not
        // call this.
        logTotalScans();
    }


    public void logScanFailureDetails(EnergyScanView.ScanMode meterType, String scanMode, long scanLength) {
        Map<String, Object> metaData = new HashMap<>();
        metaData.put("scan_duration_ms", scanLength);
        Intercom.client().logEvent("Not Scanned " + meterToString(meterType) + " " + scanMode, metaData);
        Log.d(TAG, "Not Scanned " + meterToString(meterType) + " " + scanMode + " duration " + scanLength);
    }


    public void logTotalScans() {


        Map<String, Map> attributes = new HashMap<>();
        Map<String, Object> info = new HashMap<>();

        info.put("Did Use Utility Example App", true);
        // Sends the stored count plus one before incrementTotalScans runs; with 4 stored scans,
        // Intercom receives 5.
        info.put("Utility Example App Scans Total", mPref.getTotalScans()+1);

        attributes.put("custom_attributes", info);

        Intercom.client().updateUser(attributes);

        Log.d(TAG, "Utility Example App Scans Total " + (mPref.getTotalScans()+1));

        mPref.incrementTotalScans();

    }


    /**
     * Open Intercom Composer
     */
    public void openIntercomComposer() {

        // Registration details are logged only after registerUser has run; the messenger opens
        // either way.
        if(mRegistration!=null) {
            Log.d(TAG, "UserID " + mRegistration.getUserId());
            Log.d(TAG, "Intercom User details " + mRegistration.getAttributes().toString());
        }
        Intercom.client().displayMessenger();
    }

    /**
     * Maps each listed scan mode to a display name; any other mode reaches the default case and
     * returns null.
     */
    private String meterToString(EnergyScanView.ScanMode mode) {
        String s = null;

        switch (mode) {
            case BARCODE:
                s = "Barcode";
                break;
            case DIGITAL_METER:
                s = "Digital Meter";
                break;
            case ANALOG_METER:
                s = "Analog Meter";
                break;
            case HEAT_METER_4:
                s = "Heat Meter (4 digits)";
                break;
            case HEAT_METER_5:
                s = "Heat Meter (5 digits)";
                break;
            case HEAT_METER_6:
                s = "Heat Meter (6 digits)";
                break;
            default:
                break;
        }

        return s;
    }


    /**
     * Returns the UUID read from preferences when the singleton was built.
     */
    public String getIntercomId() {
        return intercomId;
    }
}
