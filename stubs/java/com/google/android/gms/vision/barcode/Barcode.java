// Stand-in for Google's barcode detection result: the decoded value as shown to a user.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public String displayValue;
}
