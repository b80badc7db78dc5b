/*
 * The app's main menu. onCreate binds the views and sets up the Intercom helper. It then sets the
 * logo title, loads the demo orders, and on the first launch starts onboarding for a result;
 * onActivityResult then records that the app has launched before. Menu taps map view ids to
 * Provider values, and onProviderSelected logs an event and opens the matching screen. Intercom
 * push messages are handled in both onResume and onActivityResult.
 */
package at.bravalia.anyline.escan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.TextView;

import at.bravalia.anyline.escan.FlavorSpecificConfiguration;
import at.bravalia.anyline.escan.FlavorSpecificProviderArray;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;
import at.bravalia.anyline.escan.model.Provider;
import at.bravalia.anyline.escan.onboarding.OnboardingPagerActivity;
import at.bravalia.anyline.escan.util.DemoDataProvider;
import at.bravalia.anyline.escan.util.IntercomUtil;
import at.bravalia.anyline.escan.util.PreferencesUtil;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.intercom.android.sdk.Intercom;

import java.util.List;

public class MainScreenActivity extends BaseToolbarActivity {

    /**
     * Lets onActivityResult tell the onboarding result apart from any other.
     */
    private static final int REQUEST_CODE_ONBOARDING = 17;

    static {
        // Runs once when the class loads, before any instance inflates a layout, so AppCompat's
        // vector-from-resources support is on when the menu's drawables load.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Bind(R.id.anyline_info)
    protected View mAnylineInfoView;

    @Bind(R.id.logo_title)
    protected TextView mLogoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        ButterKnife.bind(this);

        //Init Intercom
        IntercomUtil.getInstance(getApplication());

        // getLogoTitle returns 0 here, so the title is blank. A subclass that returns a string
        // resource id above 0 gets that text shown.
        if (getLogoTitle() > 0) {
            mLogoTextView.setText(getLogoTitle());
        } else {
            mLogoTextView.setText("");
        }
        if (!isTaskRoot()) {
        }

        //load the demo orders
        DemoDataProvider.getOrders(this);

        // The flag is set in onActivityResult for any result code, so leaving onboarding in any
        // way counts as launched and it is not shown again.
        if (!PreferencesUtil.getInstance(this).hasLaunchedBefore()) {
            // Show onboarding activity

            Intent onboardingIntent = new Intent(this, OnboardingPagerActivity.class);
            startActivityForResult(onboardingIntent, REQUEST_CODE_ONBOARDING);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //call this here for Intercom
        Intercom.client().handlePushMessage();
    }

    protected List<Provider> getProviders() {
        return FlavorSpecificProviderArray.get();
    }

    /**
     * 0 means no title; onCreate treats any value above 0 as a string resource id.
     */
    protected int getLogoTitle() {
        return 0;
    }

    @OnClick(R.id.anyline_info)
    protected void onInfoClicked() {
        FlavorSpecificConfiguration.logEvent("more info about anyline clicked");

        Intent contactIntent = new Intent(this, ContactActivity.class);
        startActivity(contactIntent);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
    }

    @OnClick(R.id.email_demo_material)
    protected void onEmailDemoMaterialClicked() {
        FlavorSpecificConfiguration.logEvent("Request Demo Material Clicked");
        requestDemoMaterial();
    }

    @OnClick({R.id.workforce, R.id.self_reading, R.id.scan_your_meter})
    protected void onMenuEntryClicked(View v) {
        // An id not handled below does nothing.
        switch (v.getId()) {
            case R.id.workforce:
                onProviderSelected(Provider.WORKFORCE);
                break;
            case R.id.self_reading:
                onProviderSelected(Provider.SELF_READING);
                break;
            case R.id.scan_your_meter:
                onProviderSelected(Provider.SCAN_METER);
                break;
        }
    }

    protected void onProviderSelected(Provider provider) {
        // Only these three providers start a screen. Any other value starts nothing but still gets
        // the transition below.
        if (provider.equals(Provider.SCAN_METER)) {
            FlavorSpecificConfiguration.logEvent("Scan Meter clicked");
            Intent serviceProviderIntent = new Intent(this, ChooseProviderActivity.class);
            startActivity(serviceProviderIntent);
        } else if (provider.equals(Provider.SELF_READING)) {
            FlavorSpecificConfiguration.logEvent("Customer Self Reading  clicked");
            Intent readingIntent = new Intent(this, CustomerSelfReadingActivity.class);
            startActivity(readingIntent);
        } else if (provider.equals(Provider.WORKFORCE)) {
            FlavorSpecificConfiguration.logEvent("Workforce Tool clicked");
            Intent orderIntent = new Intent(this, WorkOrdersActivity.class);
            startActivity(orderIntent);
        }
        // Applies to whichever activity was just started in the branches above.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sets the launched flag whatever resultCode onboarding returned.
        if (requestCode == REQUEST_CODE_ONBOARDING) {
            // this activity was just launched for the first time.
            PreferencesUtil.getInstance(this).setLaunchedBefore(true);
        }

        //call this here for Intercom
        Intercom.client().handlePushMessage();
    }
}
