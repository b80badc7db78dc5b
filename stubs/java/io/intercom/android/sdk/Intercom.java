// Stand-in for the in-app messaging service's client: keeps the user, attributes and events it is
// given in memory and logs them; no server is reached and no messenger opens.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Intercom {

    private static final String TAG = "Intercom";
    private static final Intercom CLIENT = new Intercom();

    private String userId;
    private final Map<String, Object> attributes = new HashMap<>();
    private final List<String> events = new ArrayList<>();

    /**
     * This stub ignores the API key and the app id, apart from logging the id. The real client
     * uses both to register with the service.
     */
    public static void initialize(Application application, String apiKey, String appId) {
        Log.d(TAG, "initialized for app " + appId);
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void registerIdentifiedUser(Registration registration) {
        userId = registration.getUserId();
        attributes.clear();
        attributes.putAll(registration.getAttributes());
        Log.d(TAG, "user " + userId + " " + attributes);
    }

    public void updateUser(Map<String, ?> update) {
        attributes.putAll(update);
        Log.d(TAG, "user " + userId + " " + attributes);
    }

    public void logEvent(String name) {
        logEvent(name, new HashMap<String, Object>());
    }

    public void logEvent(String name, Map<String, ?> metaData) {
        events.add(name);
        Log.d(TAG, "event " + name + " " + metaData);
    }

    public void reset() {
        userId = null;
        attributes.clear();
        events.clear();
    }

    /**
     * No conversation ever reaches this client.
     */
    public int getUnreadConversationCount() {
        return 0;
    }

    public void displayMessenger() {
        Log.d(TAG, "messenger requested for user " + userId);
    }

    public void handlePushMessage() {
        Log.d(TAG, "no push message to handle");
    }
}
