/*
 * Checks an entered email address against a breach-lookup web API and shows the returned breaches
 * in a list. A tap handler validates the address, then run shows a spinner and starts a background
 * task that fetches the response body off the main thread. Its completion callback parses the JSON
 * array into Pawned objects and binds them through PwnedAdaptor, or hides the spinner and shows a
 * toast on failure. The activity keeps one shared HTTP client, the current adapter and the last
 * toast, all set up in onCreate, so onCreate must run before any lookup.
 */
package net.daltania.amihacked;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Base URL and path segment; run appends the entered address after both to form the request
     * URL.
     */
    private static final String API = "https://haveibeenpwned.com/api/v2/";
    private static final String BREACH = "breachedaccount/";

    private EditText email;

    private ListView data;

    /**
     * Rebuilt on each successful lookup and reset to null when a new lookup starts.
     */
    public PwnedAdaptor adaptor;

    /**
     * One client shared by every background request from this activity.
     */
    public OkHttpClient client;

    private ProgressBar spinner;

    /**
     * Last toast shown, kept so toast can cancel it before showing the next one.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ad SDK is initialized with the application context before the banner below requests
        // an ad.
        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        email = findViewById(R.id.email);
        data = findViewById(R.id.pwned_list);
        adaptor = null;
        client = new OkHttpClient();
        spinner = findViewById(R.id.progressBar1);
    }

    /**
     * Validates the address before any network work; an invalid one only shows a message and sends
     * no request. The View parameter is not used.
     */
    public void fetchData(View v) throws IOException {
        String mail = email.getText().toString();
        if (!MainActivity.isValidEmail(mail)) {
            this.toast("Invalid Email");
            return;
        }
        this.run();
    }

    /**
     * Shows the spinner, drops the old adapter reference, then starts the fetch. onPostExecute
     * runs on the main thread once the body or null arrives, which is why the list views are
     * updated there. The keyboard closes right after the task starts, not after it finishes.
     */
    public void run() {
        spinner.setVisibility(View.VISIBLE);
        adaptor = null;
        new GetData() {
            @Override
            protected void onPostExecute(String s) {
                try {
                    // The body must be a JSON array. A parse failure hides the spinner, empties the
                    // list and shows a message, as does a failed request's null body.
                    if (s == null) {
                        throw new JSONException("No response");
                    }
                    JSONArray response = new JSONArray(s);
                    ArrayList<Pawned> pwned = new ArrayList<Pawned>();
                    for (int i = 0; i < response.length(); i++) {
                        // This local shadows the ListView field only inside the loop; after the
                        // loop, data again refers to the list view.
                        JSONObject data = response.getJSONObject(i);
                        Pawned temp = new Pawned(
                            data.getString("Title"),
                            data.getString("Domain"),
                            data.getString("BreachDate"),
                            data.getString("AddedDate"),
                            data.getString("Description")
                        );
                        // Any missing key or wrong type throws JSONException, which drops the
                        // whole list, not just this entry.
                        temp.setName(data.getString("Name"));
                        temp.setPwnCount(data.getInt("PwnCount"));
                        temp.setDataClasses(data.getJSONArray("DataClasses"));
                        temp.setVerified(data.getBoolean("IsVerified"));
                        temp.setFabricated(data.getBoolean("IsFabricated"));
                        temp.setSensitive(data.getBoolean("IsSensitive"));
                        temp.setActive(data.getBoolean("IsActive"));
                        temp.setRetired(data.getBoolean("IsRetired"));
                        temp.setSpamList(data.getBoolean("IsSpamList"));
                        pwned.add(temp);
                    }
                    spinner.setVisibility(View.GONE);
                    data.setVisibility(View.VISIBLE);
                    // The adapter is built only after every entry has parsed, so the list never
                    // shows a partial result.
                    adaptor = new PwnedAdaptor(MainActivity.this, pwned);
                    data.setAdapter(adaptor);
                } catch (JSONException e) {
                    e.printStackTrace();
                    spinner.setVisibility(View.GONE);
                    // Clearing the adapter removes the results of an earlier lookup.
                    data.setAdapter(null);
                    toast("No breach list received");
                }
            }
        }.execute(API + BREACH + email.getText().toString());
        this.closeKeyBoard();
    }

    private class GetData extends AsyncTask<String, Void, String> {
        private String response;

        @Override
        protected String doInBackground(String... urls) {
            // Returns the body of the first URL that answers; null if every request fails
            for (String url : urls) {
                Request request = new Request.Builder()
                    .url(url)
                    .build();

                try {
                    // execute blocks this worker thread. An HTTP error status does not throw here,
                    // so its body is returned and then fails JSON parsing in onPostExecute.
                    return MainActivity.this.client.newCall(request).execute().body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Hides the soft keyboard for the view that currently holds focus.
     */
    public void closeKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) this
            .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean isValidEmail(CharSequence target) {
        return target == null ? false :
            Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Cancels any toast still on screen, so quick successive messages replace each other instead
     * of queuing.
     */
    public void toast(CharSequence text) {
        if(this.toast != null) {
            this.toast.cancel();
        }

        this.toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        this.toast.show();
    }
}
