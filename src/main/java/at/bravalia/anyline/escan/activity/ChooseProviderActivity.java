/*
 * Lets the user pick the analog or digital meter provider before scanning. onCreate inflates and
 * binds the layout, then shows each provider's icon and enabled state. A tap on either entry goes
 * through onMenuEntryClicked to onProviderSelected. That method either opens ScanActivity with the
 * chosen provider or shows an unlock dialog when the provider is disabled. The scan is started
 * through Util, and onRequestPermissionsResult hands every permission result back to that same
 * helper.
 */
package at.bravalia.anyline.escan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.bravalia.anyline.escan.FlavorSpecificConfiguration;
import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.Util;
import at.bravalia.anyline.escan.activity.base.BaseToolbarActivity;
import at.bravalia.anyline.escan.model.Provider;
import at.bravalia.anyline.escan.util.DemoDataProvider;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Arrays;
import java.util.List;

public class ChooseProviderActivity extends BaseToolbarActivity
{
    @Bind(R.id.logo_title)
    protected TextView mLogoTextView;

    @Bind(R.id.analog_provider_icon)
    protected ImageView mAnalogProviderImageView;
    @Bind(R.id.digital_provider_icon)
    protected ImageView mDigitalProviderImageView;

    /**
     * Fixed-size list in display order, analog first and then digital; only getProviders hands it
     * out.
     */
    private List<Provider> mProviderList = Arrays.asList(Provider.ANALOG, Provider.DIGITAL);


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_provider);
        ButterKnife.bind(this);

        // getLogoTitle returns a string resource id; a value of 0 or less leaves the layout's own
        // text in place, so an override can opt out.
        if (getLogoTitle() > 0)
        {
            mLogoTextView.setText(getLogoTitle());
        }

        // preload the demo orders
        DemoDataProvider.getOrders(this);

        //load the provider icons
        mAnalogProviderImageView.setImageResource(Provider.ANALOG.getIcon());
        // Clicks are bound to the R.id.analog and R.id.digital entries, not to these icons, so a
        // disabled look alone does not block a tap; onProviderSelected checks isEnabled again.
        mAnalogProviderImageView.setEnabled(Provider.ANALOG.isEnabled());

        mDigitalProviderImageView.setImageResource(Provider.DIGITAL.getIcon());
        mDigitalProviderImageView.setEnabled(Provider.DIGITAL.isEnabled());
    }

    /**
     * @return a list of {@link Provider} that will be displayed on this activity
     */
    protected List<Provider> getProviders()
    {
        return mProviderList;
    }

    @OnClick({R.id.analog, R.id.digital})
    protected void onMenuEntryClicked(View v)
    {
        switch (v.getId())
        {
            case R.id.analog:
                FlavorSpecificConfiguration.logEvent("Scan your Meter - Analog Clicked ");
                onProviderSelected(Provider.ANALOG);
                break;

            case R.id.digital:
                FlavorSpecificConfiguration.logEvent("Scan your Meter - Digital Clicked ");
                onProviderSelected(Provider.DIGITAL);
                break;

            default:
                break;
        }
    }

    /**
     * @return the title resource string for the logo title
     */
    protected int getLogoTitle()
    {
        return R.string.provider_chooce_screen_title;
    }

    /**
     * called when a {@link Provider} has been selected
     */
    protected void onProviderSelected(Provider provider)
    {
        // Provider values other than ANALOG and DIGITAL leave customEvent null, so no Answers
        // event is sent but the scan still starts.
        if (provider.isEnabled())
        {
            String customEvent = null;

            switch (provider)
            {
                case ANALOG:
                    customEvent = "BUTTON_SCAN_ANALOG";
                    break;
                case DIGITAL:
                    customEvent = "BUTTON_SCAN_DIGITAL";
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(customEvent))
            {
                Answers.getInstance().logCustom(new CustomEvent(customEvent));
            }


            Intent mainIntent = new Intent(this, ScanActivity.class);
            // The provider goes into the intent as an enum extra, which travels through Java
            // serialization.
            mainIntent.putExtra(ScanActivity.EXTRA_PROVIDER_NAME, provider);
            Util.startActivityWithPermissionCheck(mainIntent, this);
            overridePendingTransition(R.anim.activity_open_translate, R.anim.fade_out);
        }
        else
        {
            Util.showUnlockDialog(this);
        }
    }

    @Override protected void onStart()
    {
        super.onStart();
        // Set in onStart rather than onCreate, so the back icon is applied again each time the
        // activity becomes visible.
        setNavigationButton(R.drawable.icon_toolbar_navigation_back);
    }


    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Util.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
