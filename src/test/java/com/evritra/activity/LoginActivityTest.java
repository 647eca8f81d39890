/*
 * Exercises LoginActivity end to end against BackendStub: first launch and deep links, email and
 * free logins with what they store, return visits that log in again from saved prefs, the
 * five-hour date rule and the error dialogs. Helpers fill the form, click Login and play the
 * page's JavaScript part through TestSupport.runPageScript.
 */
package com.evritra.activity;

import static com.evritra.activity.TestSupport.launch;
import static com.evritra.activity.TestSupport.launcherIntent;
import static com.evritra.activity.TestSupport.page;
import static com.evritra.activity.TestSupport.prefs;
import static com.evritra.activity.TestSupport.runPageScript;
import static com.evritra.activity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.device();
    }

    @Test
    public void launcherOpensLoginFormKeepsLaunchDataAndSendsScreenEvent() {
        LoginActivity activity = launch(launcherIntent(app).putExtra("EvriTraData", "channel=1"));

        // On a first visit with nothing saved, the splash is hidden and the login form is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.email).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_free).getVisibility());
        assertEquals("file:///android_asset/index.html", page(activity).getLastLoadedUrl());
        assertEquals("channel=1", prefs().getString("klowdtvdata", null));
        // Matches a substring of the logged hit, so these three parameters must appear side by
        // side in this order.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .anyMatch(hit -> hit.msg.contains("&ea=Screen, &ec=AndroidTV, &el=Main")));
    }

    @Test
    public void deepLinksOpenLoginAndAreSortedByPath() {
        String[][] links = {{"/products/42", "PRODUCTS DEEPLINK"}, {"/campaigns/xmas", "XMAS DEEPLINK"}, {"/", "MAIN DEEPLINK"}};
        PrintStream out = System.out;
        for (String[] link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.evritra.com" + link[0]))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            // The manifest must route each path to LoginActivity for a browsable view intent.
            assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            // stdout is swapped to catch the label the deep link prints and put back in finally,
            // so a failing launch can't leave it redirected.
            System.setOut(new PrintStream(printed, true));
            try {
                launch(view);
            } finally {
                System.setOut(out);
            }
            assertTrue(printed.toString().contains(link[1]));
        }
    }

    @Test
    public void emailLoginSavesSessionHandsChannelsToPageAndOpensPlayer() throws Exception {
        LoginActivity activity = launch(launcherIntent(app));
        Intent player = loginWithEmail(activity, "viewer@example.com", "secret");

        assertEquals(JWPlayerViewExample.class.getName(), player.getComponent().getClassName());
        assertEquals("viewer@example.com", prefs().getString(LoginActivity.EmailKey, null));
        // The stored password is the Base64 form runPageScript made of it, and no plain copy is
        // kept.
        assertEquals("c2VjcmV0", prefs().getString(LoginActivity.PasswordKey, null));
        assertFalse(prefs().contains(LoginActivity.PasswordOriginalKey));
        // The IP the backend reports for this machine is saved as the external IP.
        assertEquals("127.0.0.1", prefs().getString(LoginActivity.IPKey, null));
        assertEquals("y", prefs().getString("login", null));
        // The channel list reaches prefs through the page's parseResponse, so that runs first;
        // this account's answer holds three channels.
        runPageScript(activity);
        assertEquals(3, new JSONArray(prefs().getString(LoginActivity.DataKey, null)).length());
    }

    @Test
    public void freeLoginOpensPlayerAndReturnVisitLogsInFreeAgain() throws Exception {
        LoginActivity activity = launch(launcherIntent(app));
        activity.findViewById(R.id.login_free).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(JWPlayerViewExample.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("y", prefs().getString("login", null));
        assertEquals("y", prefs().getString("free", null));
        runPageScript(activity);
        // The free answer holds only the channels marked free, one here.
        assertEquals(1, new JSONArray(prefs().getString(LoginActivity.DataKey, null)).length());

        // With login and free both saved, a new launch shows the splash and logs in again without
        // the form, ending in parseResponse.
        LoginActivity again = launch(launcherIntent(app));
        assertEquals(View.VISIBLE, again.findViewById(R.id.splash).getVisibility());
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(page(again).getLastLoadedUrl().startsWith("javascript:parseResponse("));
    }

    @Test
    public void returnVisitLogsInAgainWithSavedEmailAndEncodedPassword() throws Exception {
        loginWithEmail(launch(launcherIntent(app)), "viewer@example.com", "secret");
        // Clearing the saved raw answer makes the later check prove that the return visit fetched
        // a new one.
        prefs().edit().remove("raw").commit();

        LoginActivity again = launch(launcherIntent(app));
        assertEquals(View.VISIBLE, again.findViewById(R.id.splash).getVisibility());
        // The saved email and encoded password alone must log in again and start the player.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);

        assertEquals(JWPlayerViewExample.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getString("raw", "").contains("\"status\":\"success\""));
    }

    @Test
    public void fiveHourTimerMovesADateOlderThanFiveHoursToToday() {
        LoginActivity activity = launch(launcherIntent(app));
        // A stored date 48 hours old is well over five hours, so it must move to today's local
        // midnight.
        prefs().edit().putString("date", Long.toString(System.currentTimeMillis() - 48 * 3600 * 1000L)).commit();
        activity.checkFiveHourTimer();

        Calendar today = Calendar.getInstance();
        // set(year, month, day, 0, 0, 0) leaves the current milliseconds untouched, so the next
        // line clears them for an exact midnight.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(Long.toString(today.getTimeInMillis()), prefs().getString("date", null));
    }

    @Test
    public void loginErrorsShowTheirDialogs() throws Exception {
        LoginActivity activity = launch(launcherIntent(app));

        // An empty form gets the missing-fields alert.
        activity.findViewById(R.id.login_submit).performClick();
        assertEquals("Please Add Email and Password", message());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network makes Login offer the Wi-Fi settings, whose button opens that settings
        // screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.login_submit).performClick();
        AlertDialog noNetwork = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Go To WIFI Settings", noNetwork.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        noNetwork.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The saved network is put back so the next submits reach BackendStub.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        submit(activity, "viewer@example.com", "wrong");
        // The backend's failure message is shown as the alert text.
        waitFor(() -> "Wrong email or password".equals(message()));

        // BackendStub now closes the login request unanswered, so the login fails with the
        // connection alert and starts no screen.
        BackendStub.downPath = "/api/sub/get.ktv";
        submit(activity, "viewer@example.com", "secret");
        waitFor(() -> message().startsWith("Please make sure you are connected to the internet"));
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }

    /** Logs in through the form and returns the intent that the login started. */
    static Intent loginWithEmail(LoginActivity activity, String email, String password) throws Exception {
        submit(activity, email, password);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The answer must have reached the page through parseResponse by the time the player
        // starts.
        assertTrue(page(activity).getLastLoadedUrl().startsWith("javascript:parseResponse("));
        // Consumes the started intent, so later peeks see only newer starts;
        // JWPlayerViewExampleTest uses this to reach the player.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Fills the form, clicks Login and does the page's encPassword. */
    private static void submit(LoginActivity activity, String email, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_submit).performClick();
        // Login must first call the page's encPassword with the typed password; runPageScript then
        // answers as the page does.
        assertEquals("javascript:encPassword(\"" + password + "\")", page(activity).getLastLoadedUrl());
        runPageScript(activity);
    }

    /** The message of the latest alert; none while the progress dialog is the latest. */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Any other latest dialog, such as the progress dialog, reads as empty, so waitFor keeps
        // polling.
        return dialog instanceof AlertDialog ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : "";
    }
}
