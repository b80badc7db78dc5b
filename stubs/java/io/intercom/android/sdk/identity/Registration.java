// Stand-in for the in-app messaging service's user registration: a user id and the attributes
// (such as the e-mail) given with it.
package io.intercom.android.sdk.identity;

import java.util.HashMap;
import java.util.Map;

public class Registration {

    private String userId;
    private final Map<String, Object> attributes = new HashMap<>();

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Registration withEmail(String email) {
        attributes.put("email", email);
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
