/*
 * Sends named analytics events to Mixpanel and Intercom through static clients shared by the whole
 * process. onCreateApplication must run before logEvent: Mixpanel is skipped while it is unset,
 * but the Intercom helper is used without a check. Mixpanel gets the name with a fixed prefix,
 * while Intercom gets it unchanged.
 */
package at.bravalia.anyline.escan;

import at.bravalia.anyline.escan.util.IntercomUtil;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class FlavorSpecificConfiguration {

    private static MixpanelAPI mixpanel;
    private static IntercomUtil intercom;

    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    public static void onCreateApplication(MyApplication app) {

        mixpanel = MixpanelAPI.getInstance(app, MIXPANEL_TOKEN);
        intercom = IntercomUtil.getInstance(app);

    }

    public static void logEvent(String eventname) {

        if (mixpanel != null) {
            mixpanel.track("Anyline Energy " + eventname);
        }

        intercom.logGenericEvent(eventname);

    }
}
