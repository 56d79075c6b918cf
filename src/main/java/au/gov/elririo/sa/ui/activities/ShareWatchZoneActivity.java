/*
 * Lets the user type a shared watch zone code and submit it to the server. The code field gets
 * focus and the keyboard appears shortly after the screen opens. The done menu item checks the
 * field is not empty, upper-cases the code and posts it with the stored token and user id. On
 * success the screen returns RESULT_OK to its caller and closes; otherwise it shows an error
 * toast.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IWatchZoneService;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;
import au.gov.elririo.sa.domain.serviceModels.WatchZoneShareBody;
import au.gov.elririo.sa.infrastructure.RestHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareWatchZoneActivity extends BaseActivity {

    private IWatchZoneService watchZoneService;
    private EditText watchZoneCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_watch_zone);
        super.onCreate(savedInstanceState);
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("Add Watch Zone Code");
        }

        // Kept in a field because shareWatchZone reads the code from it later.
        watchZoneCode = (EditText) findViewById(R.id.watch_zone_share_code);

        showKeyBoard(watchZoneCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean success = true;

        switch (id) {
            case android.R.id.home:
                // Close the activity
                finish();
                break;
            case R.id.info:
                Intent intent = new Intent(ShareWatchZoneActivity.this, HintInfoActivity.class);
                intent.putExtra("hint_url", "add-share-code");
                intent.putExtra("title", "Home hints");
                startActivity(intent);
            default:
                success = super.onOptionsItemSelected(item);
                break;

            // Submits the entered code; the method still returns true.
            case R.id.done:
                shareWatchZone();
        }

        return success;
    }

    /**
     * Reuses the observation step menu and hides its info item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_observation_step, menu);
        MenuItem item = menu.findItem(R.id.info);
        item.setVisible(false);
        return true;
    }

    private void shareWatchZone() {
        TextView requiredZoneCode = (TextView) findViewById(R.id.required_zone_code);
        CharSequence textCode = watchZoneCode.getText();
        // An empty field shows the required label and sends nothing; a non-empty one hides the
        // label before the request goes out.
        if(textCode != null && textCode.length() > 0) {
            requiredZoneCode.setVisibility(View.GONE);
            String ripeUserId = (String) preferenceUtils.GetFromPreferences("RipeUserId", String.class);
            String apiToken = (String) preferenceUtils.GetFromPreferences("apiTokenPreferenceKey", String.class);
            RestHandler restHandler = new RestHandler(this);
            // apiUrl comes from the base class, while the other settings screens read
            // R.string.api_url directly.
            watchZoneService = restHandler.getInstance(apiUrl, IWatchZoneService.class);
            Call<ServiceResult> serviceResultCall;
            WatchZoneShareBody body = new WatchZoneShareBody();
            // Sent in upper case whatever was typed, so "ab12" goes out as "AB12".
            body.setShareCode(textCode.toString().toUpperCase());
            serviceResultCall = watchZoneService.ShareWatchZone(apiToken, ripeUserId, body);

            serviceResultCall.enqueue(new Callback<ServiceResult>() {
                @Override
                public void onResponse(Call<ServiceResult> call, Response<ServiceResult> response) {
                    if (response != null && response.isSuccessful()) {
                        ServiceResult body = response.body();
                        // A successful HTTP reply with no body shows nothing and leaves the screen
                        // open.
                        if (body != null) {
                            if (body.isSuccess()) {
                                // RESULT_OK with an empty intent tells the calling screen the
                                // share succeeded.
                                setResult(RESULT_OK, new Intent());
                                finish();
                            }else {
                                Toast.makeText(ShareWatchZoneActivity.this, body.getErrorMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(ShareWatchZoneActivity.this, "An error occurred creating shared watch zone", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ServiceResult> call, Throwable t) {
                    // Network errors show their own message; any other failure shows the generic
                    // one.
                    if (t instanceof NetworkException) {
                        Toast.makeText(ShareWatchZoneActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ShareWatchZoneActivity.this, "An error occurred creating shared watch zone", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else {
            requiredZoneCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Focus is taken at once, but the keyboard is requested 200 ms later through the view's
     * message queue, after onCreate has returned, rather than while the screen is still being
     * built.
     */
    private void showKeyBoard(final EditText editText) {
        editText.requestFocus();

        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(editText, 0);
            }
        }, 200);
    }
}
