/*
 * Request body for EmailDemo. The platform field is always "android", and the other three fields
 * are stored as passed to the constructor.
 */
package at.bravalia.anyline.escan.util;

public class EmailDemoRequest {

    final String mail;
    final String appBundleId;
    final String platform;
    final String intercomUserId;

    public EmailDemoRequest(String mail, String appBundleId, String intercomUserId) {
        this.mail = mail;
        this.appBundleId = appBundleId;
        this.platform = "android";
        this.intercomUserId = intercomUserId;
    }
}
