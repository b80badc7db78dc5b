// Stand-in for the crash reporting kit that the app hands to Fabric.with: nothing is reported.
package com.crashlytics.android;

public class Crashlytics {

    @Override
    public String toString() {
        return "Crashlytics";
    }
}
