/*
 * Base activity for screens with a toolbar. It installs the bound toolbar as the action bar, pairs
 * back and home navigation with closing animations, and offers a dialog for requesting demo
 * material by email. The dialog validates the typed address, stores it in preferences, logs the
 * request through IntercomUtil and posts it with Retrofit; the reply becomes one of three toast
 * messages. mToolbar is filled only when a subclass binds its views, so each toolbar method does
 * nothing while it is null.
 */
package at.bravalia.anyline.escan.activity.base;

import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import at.bravalia.anyline.escan.R;
import at.bravalia.anyline.escan.Util;
import at.bravalia.anyline.escan.util.EmailDemo;
import at.bravalia.anyline.escan.util.EmailDemoRequest;
import at.bravalia.anyline.escan.util.IntercomUtil;
import at.bravalia.anyline.escan.util.PreferencesUtil;

import butterknife.Bind;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseToolbarActivity extends AppCompatActivity {

    private final String TAG = BaseToolbarActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;

    private static final String BASE_URL = "https://portal.example/YOUR_API_TOKEN/";

    /**
     * Built once per activity instance; Gson turns the request object into the JSON body.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    @Override
    protected void onStart() {
        super.onStart();
        // The check on the action bar keeps the toolbar from being installed again when onStart
        // runs a second time.
        if(mToolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (!isTaskRoot()) {
                // if this activity is not in the task root show the back button
                setNavigationButton(R.drawable.icon_toolbar_navigation_back_light);
            }
        }
    }

    public void setNavigationButton(int res) {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(res);
        }
    }

    @Override
    public void setTitle(@StringRes int res) {
        if (mToolbar != null) {
            mToolbar.setTitle(res);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // android.R.id.home is the toolbar's navigation button; it closes the screen with the same
        // animation pair as the back key.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.activity_close_translate);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so it replaces the default transition of the finishing activity; it
        // mirrors the open animation these screens use when starting others.
        overridePendingTransition(R.anim.fade_in, R.anim.activity_close_translate);
    }

    public void requestDemoMaterial(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.demo_material);
        View viewInflated = getLayoutInflater().inflate(R.layout.email_dialog, null, false);
        // Set up the input
        final EditText input = (EditText) viewInflated.findViewById(R.id.email_address);
        // Prefills the last stored address so a returning user needn't type it again.
        input.setText(PreferencesUtil.getInstance(getApplicationContext()).getEmail());
        builder.setView(viewInflated);

        // Set up the buttons
        builder.setPositiveButton(R.string.send_demo_button, null);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.show();
        // The positive button was given a null listener and gets its real handler here, because a
        // builder listener always dismisses the dialog; getButton returns the button only after
        // show, so this must come after it.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //Override positive button so that dialog only closes on valid email

                String email = input.getText().toString();

                // On invalid input nothing is saved or sent.
                if(!Util.isValidEmail(email)) {
                    input.setError(getString(R.string.error_not_valid_email));
                } else {
                    // The address is saved before posting, so it is remembered even when the
                    // request fails.
                    PreferencesUtil.getInstance(getApplicationContext()).setEmail(email);
                    IntercomUtil.getInstance(getApplication()).logSamplesRequested();
                    postToApi(email);
                    dialog.dismiss();}
            }
        });
    }

    private void postToApi(String emailAddress){
        IntercomUtil intercom = IntercomUtil.getInstance(getApplication());

        // The request carries the address, the app's package name and the id kept by IntercomUtil.
        EmailDemoRequest request = new EmailDemoRequest(emailAddress, "at.bravalia.anyline.escan",
                intercom.getIntercomId());

        EmailDemo demoPost = retrofit.create(EmailDemo.class);
        Call<ResponseBody> requestDemo = demoPost.postJson(request);
        // enqueue sends the call in the background and returns at once, so the dialog is dismissed
        // without waiting for the answer.
        requestDemo.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                int msg;
                // Only 200 counts as success. A 500 whose body contains "Member Exists" means the
                // address is already subscribed. Anything else is reported as a failure.
                if (response.code() == 200) {
                    msg = R.string.subscription_successful;
                } else if (response.code() == 500 && errorText(response).contains("Member Exists")) {
                    msg = R.string.already_subscribed;
                } else {
                    msg = R.string.subscription_failed;
                }
                final int messageRes = msg;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseToolbarActivity.this, messageRes, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A call that gets no HTTP answer, such as on a network error, ends here with the
                // same failure message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseToolbarActivity.this, R.string.subscription_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * The body of an answer other than 2xx, which Retrofit keeps apart from body(); "" when it
     * can't be read.
     */
    private static String errorText(Response<ResponseBody> response) {
        try {
            // string() reads the body to its end, so it is read once per reply; an unreadable 500
            // therefore falls through to the failure message.
            return response.errorBody().string();
        } catch (IOException e) {
            return "";
        }
    }
}
