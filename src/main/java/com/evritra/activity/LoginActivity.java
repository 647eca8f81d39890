/*
 * Runs the sign-in screen: it restores a saved session or logs in with an email and password or as
 * a free user, then opens the next activity. Every login path first asks a public IP service for
 * the device's address. It then sends a GET to the backend with credentials, IP and ad parameters
 * in headers, and reads the first object of the returned JSON array as the result. On success the
 * raw response goes to a hidden WebView page through a javascript: URL calling parseResponse.
 * State is written to one private preferences file, whose "login" and "free" flags decide which
 * path onCreate takes on the next launch. The same page is asked to encode the typed password
 * through encPassword, and getEncPassword takes an encoded password into the first-login path.
 */
package com.evritra.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.Tracker;
import com.evritra.activity.ads.GATracker;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one WebView, one progress dialog and the preferences handle used by all login callbacks;
 * Volley response and error listeners run on the main thread, while the delayed Timer tasks below
 * run on the Timer's own thread.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    Context context;
    ProgressDialog progressDialog;
    private EditText loginInputEmail;
    private EditText loginInputPassword;
    private Button btnlogin;
    private Button btnfree;
    private WebView webScreen;
    /**
     * Reassigned from getSharedPreferences in many methods; every call names MyPREFERENCES, so
     * they all read and write one store.
     */
    SharedPreferences sharedpreferences;
    private ImageView splash;

    /**
     * Besides the keys below, the code uses literal keys "login", "free", "raw", "date" and
     * "autologin", and stores a launch extra under another literal key, so renaming a key means
     * finding every literal.
     */
    public static final String MyPREFERENCES = "EvriTraPrefs";
    /**
     * checkUserLogin and reLoginUser read "email", "pass" and "passOriginal" as literals rather
     * than through these constants, so the values here must stay equal to those literals.
     */
    public static final String EmailKey = "email";
    public static final String PasswordKey = "pass";
    /**
     * Read only in checkUserLogin to prefill the password field; nothing here writes it, and
     * loginUser removes it on success, so after a credential login the fields are no longer
     * prefilled.
     */
    public static final String PasswordOriginalKey = "passOriginal";
    public static final String IPKey = "IP";
    public static final String DataKey = "data";

    /**
     * parseDeepLink matches this path exactly but PRODUCTS_DEEP_LINK only as a prefix, so
     * "/products/42" counts as products while "/campaigns/xmas/1" falls to the default.
     */
    public static final String XMAS_DEEP_LINK = "/campaigns/xmas";
    public static final String PRODUCTS_DEEP_LINK = "/products";

    private GATracker gaTracker;
    private Tracker mTracker;

    /**
     * Both the first credential login and the restored session send their GET here; the free path
     * uses its own literal URL in freeLogin.
     */
    private static final String URL_FOR_LOGIN = "https://www.evritra.com/api/sub/get.ktv";
    /**
     * Returns a JSON object whose "ip" field getIP reads; format=json asks for that form instead
     * of plain text.
     */
    private static final String URL_FOR_IP = "https://api.ipify.org?format=json";

    /**
     * Supplies the ad ID, bundle, store URL, make and model that each login request copies into
     * its headers.
     */
    private AdParams adParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen_layout);

        // Hide keyboard on start
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle extras = getIntent().getExtras();

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // When launch extras exist, one string extra is copied into preferences with commit(), so
        // it is on disk before the rest of onCreate runs; a missing extra gives null.
        if (extras != null) {
            String evritraData = extras.getString("EvriTraData");

            System.out.println("EvriTraData:::" + evritraData);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("klowdtvdata", evritraData);
            editor.commit();
        }
        //Google Analytics init
        gaTracker = new GATracker(LoginActivity.this, getResources().getString(R.string.GA));
        //Ads init
        adParams = new AdParams(LoginActivity.this, "1");
        // The splash covers the form while a saved session is restored; it is hidden on every
        // failure path and when no session exists.
        splash = findViewById(R.id.splash);
        splash.setVisibility(View.VISIBLE);
        //Progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so it stays up until hideDialog runs in a response or error callback.
        progressDialog.setCancelable(false);
        //EditTexts
        loginInputEmail = findViewById(R.id.email);
        loginInputPassword = findViewById(R.id.password);
        //Buttons
        btnlogin = findViewById(R.id.login_submit);
        btnfree = findViewById(R.id.login_free);
        //WebView Init
        webScreen = findViewById(R.id.webview);
        // The WebView stays GONE; it only runs the asset page's scripts.
        webScreen.setVisibility(View.GONE);
        // JavaScript must be on for the javascript: URLs that call encPassword and parseResponse,
        // and for the WebAppInterface object the page sees under the name "Android".
        webScreen.getSettings().setJavaScriptEnabled(true);
        webScreen.getSettings().setDomStorageEnabled(true);
        webScreen.addJavascriptInterface(new WebAppInterface(LoginActivity.this, webScreen), "Android");
        // clearCache(true) also drops disk-cached files, so the asset page below is read fresh on
        // each start.
        webScreen.clearCache(true);
        webScreen.loadUrl("file:///android_asset/index.html");

        //Deep Link
        Intent intent = getIntent();
        Uri deepLink = intent.getData();
        // Deep links are only logged by parseDeepLink; they do not change which login path runs.
        if (deepLink != null) {
            parseDeepLink(deepLink); // Take actions
        }
        // A stored "login" of "y" means a session exists, and both branches call getIP with reauth
        // true: "free" of "y" leads to freeLogin, otherwise reLoginUser with the stored email and
        // encoded password. The "1" passed as encPass is ignored on that path.
        if (checkUserLogin()) {
            //Full Login
            if (checkFreeLogin()) {
                // Free Login Function here
                getIP("", true, true);
            } else {
                getIP("1", true, false);
            }
        } else {
            // No session: reveal the form so the user can type credentials or pick free login.
            splash.setVisibility(View.GONE);
        }


        //On the fly Login
        btnlogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The typed password goes to the page for encoding only when a network is up;
                // otherwise a dialog offers the Wi-Fi settings.
                if (isNetworkAvailable()) {
                    callPasswordCall();
                } else {
                    noInternetAlert();
                }

            }
        });


        // Login with free
        btnfree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Free login skips both the network check and field validation; reauth doesn't
                // matter here because getIP sends every isFree call to freeLogin.
                getIP("", false, true);

            }
        });


        //Analytics
        try {
            // Exceptions from the tracker are caught and dropped, so they don't abort onCreate.
            gaTracker.event("AndroidTV", "Screen", "Main", null);
        } catch (Exception e) {
        }

    }


    /**
     * Classifies the link path as products, xmas or default and only prints which one matched; no
     * navigation happens here.
     */
    private void parseDeepLink(Uri deepLink) {
        String path = deepLink.getPath();

        System.out.println("DEEPLINK:::" + path);

        if (path.startsWith(PRODUCTS_DEEP_LINK)) {

            System.out.println("PRODUCTS DEEPLINK:::");
        } else if (XMAS_DEEP_LINK.equals(path)) {
            System.out.println("XMAS DEEPLINK:::");
        } else {

            //Default Deep link
            System.out.println("MAIN DEEPLINK:::");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "On Resume Login Called: ");
        // Keeps the screen on during the 'session'
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the keep-screen-on flag when paused
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Network Status Check
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo gives null when no network is active, which the null check turns
        // into false; a network that exists but isn't connected also counts as unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // Perform the Password Call
    private void callPasswordCall() {
        System.out.println("Called Password Call:::");
        // Quote the password as a JavaScript string literal
        String htmlPassword = "javascript:encPassword(" + JSONObject.quote(loginInputPassword.getText().toString()) + ")";
        if (checkUserInput()) {
            // Load URL for password encode
            webScreen.loadUrl(htmlPassword);
        }
    }

    //Check Empty Fields
    private Boolean checkUserInput() {
        String email = loginInputEmail.getText().toString();
        String password = loginInputPassword.getText().toString();
        System.out.println("Email:::" + email);
        // Only an empty string or exactly one space is rejected; two spaces or other whitespace
        // pass, so "  " is accepted as input.
        if (email.equals("") || password.equals("") || email.equals(" ") || password.equals(" ")) {
            noEmailPasswordAlert();
            return false;
        } else {
            return true;
        }
    }

    //Check Five Hours
    public void checkFiveHourTimer() {
        // Keeps a day-start timestamp in "date"; while fewer than 6 whole hours have passed since
        // it, it replays the saved "raw" response into the page and opens the next activity after
        // 2 s, otherwise it moves "date" to today's midnight.
        String dateString = sharedpreferences.getString("date", null);
        System.out.println("Start Hours DATE:::" + dateString);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // First call: stores today's local midnight and nothing more, because the branch below
        // tests the dateString read before this write.
        if (dateString == null || dateString == "") {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // clear() before set() zeroes hours, minutes, seconds and milliseconds, so a call at
            // 14:30 stores 00:00 of the same day.
            c.clear();
            // (Year, Month, Day) however,
            // month is 0-based, so Jan = 0 and April = 3
            c.set(year, month, day);
            long startTimestamp = c.getTimeInMillis();
            System.out.println("Start Mili:::" + startTimestamp);
            // Store the timestamp in shared prefs
            editor.putString("date", Long.toString(startTimestamp));
            editor.apply();

        }
        if (dateString != null && dateString != "") {
            String timeStamp = sharedpreferences.getString("date", null);
            long tsLong = Long.parseLong(timeStamp);
            System.out.println("TimeStamp:::" + tsLong);
            Date currentTime = new Date();

            // Whole hours since the stored midnight by integer division: a diff of 20,000,000 ms
            // gives 20,000 s and 5 hours, while 21,600,000 ms gives exactly 6.
            long diff = currentTime.getTime() - new Date(tsLong).getTime();
            long diffSeconds = diff / 1000;
            long hours = diffSeconds / 3600;
            System.out.println("Start Hours:::" + Long.toString(hours));
            // hours < 6 and hours > 5 split whole hours with no overlap, so exactly one of the two
            // blocks runs.
            if (hours < 6) {
                System.out.println("Is less than 5 Hours or Equal:::");

                // Replays only when a saved session exists; the "raw" JSON from loginUser is
                // inlined unquoted into parseResponse, and the delayed task opens the next
                // activity and finishes this one from the Timer's thread after 2000 ms.
                if (checkUserLogin()) {
                    editor.putString("autologin", "yes");
                    editor.apply();
                    String html = "javascript:parseResponse(" + sharedpreferences.getString("raw", null) + ")";
                    splash.setVisibility(View.GONE);
                    webScreen.loadUrl(html);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(LoginActivity.this, JWPlayerViewExample.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 2000);
                }
            }
            // Because the stored value is always a midnight, replay happens only for calls before
            // 06:00 local time on the stored day; later calls land here and rewrite today's
            // midnight.
            if (hours > 5) {
                System.out.println("Is Greater than 5 Hours or Equal:::");
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                c.clear();
                // (Year, Month, Day) however,
                // month is 0-based, so Jan = 0 and April = 3
                c.set(year, month, day);
                long startTimestamp = c.getTimeInMillis();
                System.out.println("Start Mili Greater Hour:::" + startTimestamp);
                editor.putString("date", Long.toString(startTimestamp));
                editor.apply();
            }

        }
    }

    /**
     * Starts the first credential login with an already encoded password: getIP fetches the IP,
     * then loginUser sends the email field's current text together with this password.
     */
    public void getEncPassword(String password) {
        getIP(password, false, false);

    }


    //Check if User Logged in
    private boolean checkUserLogin() {

        // Besides answering whether "login" is exactly "y", it prefills both fields when an email
        // and a passOriginal are stored; it uses the views found in onCreate, so it must run after
        // them.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Get Stored Login details

        String emailSaved = sharedpreferences.getString("email", null);
        String passOriginalSaved = sharedpreferences.getString("passOriginal", null);
        String loginState = sharedpreferences.getString("login", null);

        if (emailSaved != "" && emailSaved != null && passOriginalSaved != "" && passOriginalSaved != null) {
            loginInputEmail.setText(emailSaved, TextView.BufferType.EDITABLE);
            loginInputPassword.setText(passOriginalSaved, TextView.BufferType.EDITABLE);
        }

        if (loginState != "" && loginState != null && loginState.equals("y")) {
            return true;
        }
        return false;
    }

    /**
     * True only when "free" is exactly "y"; freeLogin sets it to "y", loginUser sets it to "n" and
     * reLoginUser leaves it unchanged.
     */
    private boolean checkFreeLogin() {
        System.out.println("Check Free Login");
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String freeLogin = sharedpreferences.getString("free", null);
        if (freeLogin != "" && freeLogin != null && freeLogin.equals("y")) {
            return true;
        } else {
            System.out.println("Check Free is False");
            return false;
        }
    }

    /**
     * Asks for a free session with the IP and ad headers only; no email or password is sent.
     */
    private void freeLogin(final String rIP) {
        String adID = adParams.getAdID();
        String bundleID = adParams.getBundle();
        String storeURL = adParams.getStoreURL();
        String make = adParams.getMake();
        String model = adParams.getModel();
        Log.d(TAG, "Free Login Params" + adID + " " + bundleID + " " + storeURL);
        progressDialog.setMessage("Connecting to Free...");
        showDialog();

        final StringRequest loginStrRequest = new StringRequest(Request.Method.GET, "https://evritra.com/api/free.ktv",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            // The body must be a JSON array whose first object has string fields
                            // "message" and "status"; an empty array or a missing key throws
                            // JSONException, and the catch only hides the splash and dialog.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject explrObject = jsonArray.getJSONObject(0);
                            String MSG = explrObject.getString("message");

                            Boolean isFail = false;
                            String errorStatus = explrObject.getString("status").toString();
                            // Only the exact status "failure" counts as failure; any other status
                            // value is handled as success.
                            if (errorStatus.equals("failure")) {
                                isFail = true;
                                Log.d(TAG, "Register Response MSG: Fail True");
                            }


                            if(isFail == false) {
                                hideDialog();
                                String html = "javascript:parseResponse(" + response.toString() + ")";
                                // Saving login Data
                                sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                // Setting both "login" and "free" to "y" makes the next launch
                                // reauth through freeLogin; commit() writes to disk before the
                                // page call and the new activity.
                                editor.putString(IPKey, rIP);
                                editor.putString("login", "y");
                                editor.putString("free", "y");
                                editor.commit();
                                webScreen.loadUrl(html);
                                // Unlike loginUser and reLoginUser, this path neither delays nor
                                // calls finish(), so the login screen stays under the new
                                // activity.
                                Intent intent = new Intent(LoginActivity.this, JWPlayerViewExample.class);
                                startActivity(intent);

                            }else{
                                Log.d(TAG, "Register Response MSG: ");

                                hideDialog();
                                splash.setVisibility(View.GONE);
                                //Error Dialog
                                final AlertDialog alert = new AlertDialog.Builder(LoginActivity.this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK).create();
                                alert.setTitle("EvriTra Status");

                                alert.setMessage(MSG);

                                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });


                                alert.show();
                            }


                        } catch (JSONException e) {
                            splash.setVisibility(View.GONE);
                            hideDialog();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // HTTP or network errors only hide the splash and dialog; no message is shown on
                // this path.
                Log.e(TAG, "Login Error: " + error.getMessage());

                splash.setVisibility(View.GONE);
                hideDialog();


            }
        }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Volley calls getHeaders when it sends the request, so the map is built then from
                // the captured rIP and ad values.
                params.put("x-api-hash", "YOUR_API_HASH");
                params.put("x-api-ip", "ip:" + rIP);
                params.put("x-api-loophole", "y");
                // Header for TV android app
                params.put("device", "androidtv");

                // Ad Parameters
                params.put("device_id", adID);
                params.put("bundle_id", bundleID);
                params.put("store_url", storeURL);
                params.put("make", make);
                params.put("model", model);


                return params;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(loginStrRequest, "loginfree");
    }

    // Login Function Using StringRequest
    private void loginUser(final String email, final String pass, final String rIP) {
        // Ad values are read once here and captured as final locals by getHeaders below.
        String adID = adParams.getAdID();
        String bundleID = adParams.getBundle();
        String storeURL = adParams.getStoreURL();
        String make = adParams.getMake();
        String model = adParams.getModel();
        System.out.println("Params:::" + adID);
        System.out.println("Params:::" + bundleID);
        System.out.println("Params:::" + storeURL);
        Log.d(TAG, "Login Email: " + email);
        if (email == " " || pass == " ") {
            Log.d(TAG, "Empty Inputs! ");
            showInputDialog();
            return;
        } else {

            progressDialog.setMessage("Logging you in...");
            showDialog();

            final StringRequest loginStrRequest = new StringRequest(Request.Method.GET, URL_FOR_LOGIN,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "Register Response: " + response.toString());

                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject explrObject = jsonArray.getJSONObject(0);
                                String MSG = explrObject.getString("message");
                                Log.d(TAG, "Register Response MSG: " + MSG);
                                Log.d(TAG, "Register Response MSG: " + explrObject.getString("status").toString());

                                Boolean isFail = false;
                                String errorStatus = explrObject.getString("status").toString();
                                if (errorStatus.equals("failure")) {
                                    isFail = true;
                                    Log.d(TAG, "Register Response MSG: Fail True");
                                }

                                if(isFail == false) {
                                    // The whole response text is inlined as the argument of
                                    // parseResponse, so the page receives the array as a JS
                                    // literal, not as a string.
                                    String html = "javascript:parseResponse(" + response.toString() + ")";
                                    // Saving login Data
                                    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    // "raw" is kept for checkFiveHourTimer to replay, "pass" holds
                                    // the encoded password and "free" becomes "n" so the next
                                    // launch takes reLoginUser; removing passOriginal stops
                                    // checkUserLogin from prefilling the fields.
                                    editor.putString("raw", response.toString());
                                    editor.putString(EmailKey, email);
                                    editor.remove(PasswordOriginalKey);
                                    editor.putString(PasswordKey, pass);
                                    editor.putString(IPKey, rIP);
                                    editor.putString("login", "y");
                                    editor.putString("free", "n");
                                    editor.commit();
                                    webScreen.loadUrl(html);
                                    // The 2000 ms delay keeps this activity and its WebView alive
                                    // after parseResponse is queued; the task then hides the
                                    // dialog, opens the next activity and finishes this one, all
                                    // on the Timer's thread.
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            hideDialog();
                                            Intent intent = new Intent(LoginActivity.this, JWPlayerViewExample.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 2000);
                                }else{
                                    Log.d(TAG, "Register Response MSG: ");


                                    hideDialog();
                                    splash.setVisibility(View.GONE);

                                    //Error Dialog
                                    final AlertDialog alert = new AlertDialog.Builder(LoginActivity.this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK).create();
                                    alert.setTitle("EvriTra Status");
                                    alert.setMessage(MSG);

                                    alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    });


                                    alert.show();
                                }
                            } catch (JSONException e) {
                                splash.setVisibility(View.GONE);
                                hideDialog();
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "Login Error: " + error.getMessage());

                    splash.setVisibility(View.GONE);
                    hideDialog();

                    //Error Dialog

                    final AlertDialog alert = new AlertDialog.Builder(LoginActivity.this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK).create();
                    alert.setTitle("Problem Connecting to EvriTra");
                    alert.setMessage("Please make sure you are connected to the internet. Go to settings and check WIFI or Ethernet.");
                    alert.show();


                }
            }) {

                //This is for Headers If You Needed
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("x-api-hash", "YOUR_API_HASH");
                    // Credentials travel as headers on a GET: the email prefixed with "usr:", the
                    // encoded password unchanged under x-api-k, and the IP prefixed with "ip:".
                    params.put("x-api-u", "usr:" + email);
                    params.put("x-api-ip", "ip:" + rIP);
                    params.put("x-api-k", pass);
                    params.put("x-api-loophole", "y");
                    // Header for TV android app
                    params.put("device", "androidtv");

                    // Pick Ad Headers From Params Class
                    params.put("device_id", adID);
                    params.put("bundle_id", bundleID);
                    params.put("store_url", storeURL);
                    params.put("make", make);
                    params.put("model", model);

                    return params;
                }

            };

            // Adding request to request queue
            AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(loginStrRequest, "login");
        }
    }

    /**
     * Ad values are read once and captured by getHeaders, as in loginUser.
     */
    private void reLoginUser(final String rIP) {
        String adID = adParams.getAdID();
        String bundleID = adParams.getBundle();
        String storeURL = adParams.getStoreURL();
        String make = adParams.getMake();
        String model = adParams.getModel();
        System.out.println("Params:::" + adID);
        System.out.println("Params:::" + bundleID);
        System.out.println("Params:::" + storeURL);
        progressDialog.setMessage("Logging you in...");
        showDialog();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Restores from the stored "email" and "pass" keys, the encoded password saved by
        // loginUser; if a key was never stored the value is null and the header reads "usr:null".
        final String email = sharedpreferences.getString("email", null);
        final String pass = sharedpreferences.getString("pass", null);
        final StringRequest loginStrRequest = new StringRequest(Request.Method.GET, URL_FOR_LOGIN,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Register Response: " + response.toString());

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject explrObject = jsonArray.getJSONObject(0);
                            String MSG = explrObject.getString("message");
                            Log.d(TAG, "Register Response MSG: " + MSG);
                            Log.d(TAG, "Register Response MSG: " + explrObject.getString("status").toString());

                            Boolean isFail = false;
                            String errorStatus = explrObject.getString("status").toString();
                            if (errorStatus.equals("failure")) {
                                isFail = true;
                                Log.d(TAG, "Register Response MSG: Fail True");
                            }


                            if(isFail == false) {
                                // Success hides the dialog and finishes right away, without
                                // loginUser's 2 s delay; "free" keeps its stored value.
                                hideDialog();
                                String html = "javascript:parseResponse(" + response.toString() + ")";
                                // Saving login Data
                                sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("raw", response.toString());
                                editor.putString(EmailKey, email);
                                editor.putString(PasswordKey, pass);
                                editor.putString(IPKey, rIP);
                                editor.putString("login", "y");
                                editor.commit();
                                webScreen.loadUrl(html);
                                Intent intent = new Intent(LoginActivity.this, JWPlayerViewExample.class);
                                startActivity(intent);
                                finish();

                            }else{
                                Log.d(TAG, "Register Response MSG: ");

                                // On failure the form is shown again, prefilled only if
                                // passOriginal is still stored, with the server's message in a
                                // dialog.
                                splash.setVisibility(View.GONE);
                                hideDialog();

                                final AlertDialog alert = new AlertDialog.Builder(LoginActivity.this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK).create();
                                alert.setTitle("EvriTra Status");

                                alert.setMessage(MSG);

                                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });


                                alert.show();
                            }


                        } catch (JSONException e) {
                            splash.setVisibility(View.GONE);
                            hideDialog();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "Login Error: " + error.getMessage());

                // Errors only hide the splash and dialog, leaving the form visible.
                splash.setVisibility(View.GONE);
                hideDialog();


            }
        }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("x-api-hash", "YOUR_API_HASH");
                params.put("x-api-u", "usr:" + email);
                params.put("x-api-ip", "ip:" + rIP);
                params.put("x-api-k", pass);
                params.put("x-api-loophole", "y");
                // Header for TV android app
                params.put("device", "androidtv");

                // Pick Ad Headers From Params Class
                params.put("device_id", adID);
                params.put("bundle_id", bundleID);
                params.put("store_url", storeURL);
                params.put("make", make);
                params.put("model", model);


                return params;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(loginStrRequest, "login");

    }

    //This method is to get the IP address for someone coming in from login.
    private void getIP(final String encPass, final boolean reauth, final boolean isFree) {
        // Every login path starts here: it asks the IP service for the public address, stores it
        // under IPKey, then routes by the flags. isFree always goes to freeLogin; otherwise reauth
        // false calls loginUser with the email field and encPass, and reauth true calls
        // reLoginUser, which ignores encPass.
        final StringRequest ipStrRequest = new StringRequest(Request.Method.GET, URL_FOR_IP,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Register Response: " + response.toString());

                        try {

                            JSONObject jObj = new JSONObject(response);
                            String ipdevice = jObj.getString("ip");
                            Log.d(TAG, "IP DEVICE: " + ipdevice);

                            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            // Stored here before any login; the login's success branch writes the
                            // same IP under IPKey again.
                            editor.putString(IPKey, ipdevice);
                            editor.commit();

                            if (reauth == false) {
                                Log.d(TAG, "First Time Login::::");
                                if (isFree)
                                    freeLogin(ipdevice);
                                else
                                    loginUser(loginInputEmail.getText().toString(), encPass, ipdevice);
                            } else {
                                if (isFree)
                                    freeLogin(ipdevice);
                                else
                                    reLoginUser(ipdevice);
                            }

                        } catch (JSONException e) {
                            // A body without an "ip" field stops the flow here with no login
                            // request and no message; the progress dialog isn't up yet, so only
                            // the splash is hidden.
                            splash.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());

                // A failed IP lookup also ends the flow silently with the form visible.
                splash.setVisibility(View.GONE);


            }
        }) {
        };

        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(ipStrRequest, "ip");
    }

    //Alert Dialog for No Input
    private void showInputDialog() {
        //Error Dialog
        final AlertDialog alert = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK).create();
        // Opened only by loginUser's input guard; the neutral button just dismisses the dialog.
        alert.setTitle("EvriTra Status");
        alert.setMessage("Please input Email and Password fields.");
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });


        alert.show();
    }

    /**
     * Opened by checkUserInput, so it appears before any encoding or request.
     */
    private void noEmailPasswordAlert() {
        final AlertDialog alert = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK).create();
        alert.setTitle("EvriTra Status");
        alert.setMessage("Please Add Email and Password");
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });


        alert.show();
    }

    /**
     * The positive button opens the system Wi-Fi settings through Settings.ACTION_WIFI_SETTINGS
     * and then dismisses; this activity stays underneath.
     */
    private void noInternetAlert() {
        final AlertDialog alert = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK).create();
        alert.setTitle("EvriTra Status");
        alert.setMessage("Not Connected to the Internet, Please go to Settings and connect to WIFI or Ethernet Network");
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Go To WIFI Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialog.dismiss();
            }
        });


        alert.show();
    }

    /**
     * Public entry that sends data to the page's parseResponse; the text is inlined raw, so it
     * must already be a valid JS expression such as JSON, and nothing is saved to preferences.
     */
    public void parseLoginData(String data) {

        String html = "javascript:parseResponse(" + data.toString() + ")";

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        webScreen.loadUrl(html);
    }

    /**
     * Overwrites the DataKey entry and writes it to disk synchronously with commit().
     */
    public void saveChannelData(String data) {
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(DataKey, data);
        editor.commit();
    }

    /**
     * Writes "1" under DataKey instead of removing the key, so later reads find that value rather
     * than null.
     */
    public void deleteChannelData() {
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(DataKey, "1");
        editor.commit();
    }

    /**
     * Guarded so overlapping calls never show the dialog twice.
     */
    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Does nothing when the dialog isn't showing, so every success and error path can call it
     * without checking first.
     */
    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


}
