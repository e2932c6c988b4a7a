/*
 * Serves as the entry screen, which starts the ad, Facebook and app helpers and then either shows
 * a blocking no-network dialog or fetches a remote JSON config into ConnectionChecker's static
 * URLs on a background task. Tapping start opens TopicListActivity once AppClass.session holds a
 * token. Without a token it posts the device's ANDROID_ID to a login endpoint through
 * TokenRequestTask and navigates when a token comes back. onResume checks NetworkUtils.mustUpdate
 * and shows an update dialog that cannot be cancelled. The start button stays disabled while a
 * token request runs, so the button cannot start a second request until the first finishes.
 */
package com.melmelin.indiachat.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melmelin.indiachat.AppClass;
import com.melmelin.indiachat.R;
import com.melmelin.indiachat.common.AppInitializer;
import com.melmelin.indiachat.common.BaseActivity;
import com.melmelin.indiachat.common.ClickTracker;
import com.melmelin.indiachat.common.ConnectionChecker;
import com.melmelin.indiachat.common.PreloadHelper;
import com.melmelin.indiachat.utils.NetworkUtils;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends BaseActivity {

    private static final String TAG = InitActivity.class.getSimpleName();
    /**
     * Created in onCreate before ConfigLoadTask is started, so onConfigLoaded always finds it set.
     */
    Handler handler;
    /**
     * Holds this activity, but only after onCreate has assigned it, so nothing that runs earlier
     * in onCreate may use it; the click handlers and onResume rely on it.
     */
    private Context context;
    private Button startButton;
    private ConnectionChecker connectionChecker;

    /**
     * Picks one of three paths: with no network it shows a toast, with a stored session token it
     * goes straight to the topic list, and otherwise it fetches a token first.
     */
    private void startTopicList() {
        if(!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "Oops! Check your Network Connection", Toast.LENGTH_SHORT).show();
        } else if(AppClass.session.getToken() != null) {
            startActivity(new Intent(context, TopicListActivity.class));
        } else {
            // The button is dimmed to half alpha and disabled so repeated taps cannot queue more
            // token tasks; TokenRequestTask.onPostExecute restores it.
            startButton.setEnabled(false);
            startButton.setAlpha(0.5f);
            requestDeviceToken();
        }
    }

    /**
     * setCancelable(false) stops back presses and outside taps from dismissing the dialog, so the
     * user must either open the store or leave with Later.
     */
    private void showUpdateDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage("You must update App.").setCancelable(false).setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final String appPackageName = getPackageName();
                try {
                    // The market: URI opens the store app; when no activity handles it, the
                    // ActivityNotFoundException below falls back to the web page for the same
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Later closes this screen entirely, so the app never gets past an update
                // requirement from here.
                finish();
                dialog.dismiss();
            }
        }).show();
    }

    private void requestDeviceToken() {
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // A token request is sent only when the system returns an ID.
        if (androidId != null) {
            new TokenRequestTask().execute(androidId);

        }
    }

    /**
     * Runs postLogin off the main thread and stores the token in AppClass.session only when status
     * equals "success". IO and JSON failures are printed and swallowed, so onPostExecute always
     * runs and re-enables the button.
     */
    private class TokenRequestTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                String tokenString = postLogin(params[0]);
                try {
                    JSONObject tokenResponse = new JSONObject(tokenString);
                    // getString throws JSONException when a key is missing, and that exception is
                    // caught below. For example, {"status":"success","token":"abc"} stores "abc",
                    // while {"status":"fail"} only logs.
                    if (tokenResponse.getString("status").equals("success")) {
                        AppClass.session.setToken(tokenResponse.getString("token"));
                    } else {
                        Log.i(TAG, "request token failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            startButton.setEnabled(true);
            startButton.setAlpha(1.0f);

            // The session token is set and mustUpdate is checked again here, so a request started
            // from onResume during a required update never navigates.
            if (AppClass.session.getToken() != null && !NetworkUtils.mustUpdate(context)) {
                startActivity(new Intent(context, TopicListActivity.class));
            }
        }
    }

    /**
     * Makes a synchronous OkHttp call, so callers must be off the main thread. It waits up to 60 s
     * each to connect and to read, and sends the ID as the form field android_id. It returns the
     * body text, and throws IOException on a non-2xx status or a network failure.
     */
    public String postLogin(String param) throws IOException {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url("https://login-server.example:4000/api/auth/login")
                .post(new FormBody.Builder()
                        .add("android_id", String.valueOf(param))
                        .build())
                .build();
        Response response = client.newCall(request).execute();
        System.out.println("response is" +response.code());
        // isSuccessful covers codes 200–299; the response is closed before the throw so its
        // connection is released.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
        }

        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }

    /**
     * Shows a dialog that cannot be cancelled; OK finishes the activity, so without a connection
     * this screen never loads config or continues.
     */
    void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Network Not Available! Please Check your Internet Connection!!");
        builder.setPositiveButton("OK", new FinishClickListener());
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: SDK and helper setup come first, and PreloadHelper gets baseView only
        // after initBaseViews has run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        AppInitializer.init(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());

        initViews();

        initBaseViews();

        PreloadHelper.preload(getApplicationContext(), baseView);

        context = this;
        startButton = findViewById(R.id.btn_start);

        // Both buttons record the tap through ClickTracker before acting.
        findViewById(R.id.btn_start).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ClickTracker.trackClick(getApplicationContext());
                        startTopicList();
                    }
                });

        findViewById(R.id.btn_invite).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ClickTracker.trackClick(getApplicationContext());
                        try {
                            startActivity(NetworkUtils.getInviteIntent(context));
                        } catch (ActivityNotFoundException exception) {
                            Log.i(TAG, exception.getMessage());
                        }
                    }
                });

        handler = new Handler();
        connectionChecker = new ConnectionChecker(this);

        // The connection is checked once, at creation; a failed check ends in the finishing dialog
        // rather than a retry.
        if(connectionChecker.isConnected()) {
            new ConfigLoadTask().execute();
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * Runs after onCreate, so context is set by now. When an update is required it shows the
     * dialog and also requests a token, and the TokenRequestTask result then skips navigation
     * because mustUpdate is checked again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "checking must update");
        if(NetworkUtils.mustUpdate(context)) {
            Log.i(TAG, "yes! must update it");
            showUpdateDialog();
            requestDeviceToken();
        }
    }

    /**
     * Finishes the activity whichever dialog button it is attached to.
     */
    class FinishClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * doInBackground delegates to loadConfig and onPostExecute delegates to onConfigLoaded.
     * loadConfig reads the config JSON line by line; dropping newlines is harmless for JSON. It
     * then copies url_main, url_confrag and url_chatlist into ConnectionChecker's static fields.
     * Any failure only prints a stack trace and leaves those fields as they were.
     */
    public class ConfigLoadTask extends AsyncTask<Void, Void, Void> {

        protected Void loadConfig(Void... v) {

            try{
                StringBuilder sb = new StringBuilder();
                try {
                    URL url = new URL("https://config-host.example/AllCommonApps/IndiaChat.json");
                    HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                    InputStream in = new BufferedInputStream(httpURLConnection.getInputStream());

                    BufferedReader br = new BufferedReader(new InputStreamReader(in));

                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();

                    String response = sb.toString();

                    if (response != null) {
                        JSONObject serverInfoObject = new JSONObject(sb.toString());
                        // The keys are read and assigned in order, so if url_chatlist is missing,
                        // mainUrl and confragUrl are already updated when the JSONException jumps
                        // to the catch.
                        ConnectionChecker.mainUrl = serverInfoObject.getString("url_main");
                        ConnectionChecker.confragUrl = serverInfoObject.getString("url_confrag");
                        ConnectionChecker.chatlistUrl = serverInfoObject.getString("url_chatlist");
                    } else {
                        Log.e("Update", "Couldn't get any data from the url");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after loadConfig has already written the URLs; it posts the
         * empty NoOpRunnable with zero delay.
         */
        protected void onConfigLoaded(Void json) {

            super.onPostExecute(json);
            handler.postDelayed(new NoOpRunnable(), 0L);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadConfig(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onConfigLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    class NoOpRunnable implements Runnable {
        @Override
        public void run() {
        // does nothing
        }
    }
}
