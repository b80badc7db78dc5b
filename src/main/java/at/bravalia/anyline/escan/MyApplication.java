/*
 * Application class on top of SugarApp. At process start it turns on crash reporting, the image
 * loader and flavour-specific analytics, and it holds the meter, reading and order currently in
 * use. These three fields are in-memory state shared between screens: any component with the
 * application can set or read them. They are not saved, so they start empty again in a new
 * process.
 */
package at.bravalia.anyline.escan;

import android.content.Context;
import android.support.multidex.MultiDex;

import at.bravalia.anyline.escan.model.Meter;
import at.bravalia.anyline.escan.model.Order;
import at.bravalia.anyline.escan.model.Reading;
import at.bravalia.anyline.escan.util.ImageLoaderConfig;

import com.crashlytics.android.Crashlytics;
import com.orm.SugarApp;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends SugarApp {

    private Meter mCurrentMeter;
    private Reading mCurrentReading;
    private Order mCurrentOrder;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        ImageLoaderConfig.initialize(getApplicationContext());
        FlavorSpecificConfiguration.onCreateApplication(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can be loaded by then.
        MultiDex.install(this);
    }

    public void setCurrentMeterData(Meter meter) {
        this.mCurrentMeter = meter;
    }

    public Meter getCurrentMeter() {
        return mCurrentMeter;
    }

    public Reading getCurrentReading() {
        return mCurrentReading;
    }

    public void setCurrentReading(Reading mCurrentReading) {
        this.mCurrentReading = mCurrentReading;
    }

    public Order getCurrentOrder() {
        return mCurrentOrder;
    }

    public void setCurrentOrder(Order mCurrentOrder) {
        this.mCurrentOrder = mCurrentOrder;
    }
}
