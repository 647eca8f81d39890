/*
 * Brings each test to a known device state and drives the app along the paths the TV uses: the
 * launcher intent opens LoginActivity, the main looper is pumped until asynchronous answers land,
 * and the login page's part is played in Java through the registered WebAppInterface.
 */
package com.evritra.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Starts the app as the TV does, against the backend stand-in, and does the login page's part. */
final class TestSupport {

    private TestSupport() {
    }

    /** The backend stand-in up and answering, and a device id, as a device has one. */
    static Application device() throws Exception {
        // start returns at once when the server already runs, so every test can call this.
        BackendStub.start();
        // Clears a down path a previous test set, so no test inherits an endpoint that doesn't
        // answer.
        BackendStub.downPath = null;
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        return app;
    }

    static LoginActivity launch(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // when returned.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static Intent launcherIntent(Application app) {
        // Uses the Leanback launch intent, so the manifest must declare the TV launcher entry.
        return app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /** Runs the main thread until the condition holds, as Volley and the logo downloads answer on it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // fail throws, which ends the loop after about 15 seconds.
                fail("timed out");
            }
            // Idling runs queued main-thread work; the sleep gives background threads time to post
            // more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static ShadowWebView page(LoginActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /**
     * Does what assets/index.html does with the last script LoginActivity gave the page (the WebView
     * here runs no JavaScript): encPassword hands back Base64 of the password's UTF-8 bytes,
     * parseResponse the channels of the login answer.
     */
    static void runPageScript(LoginActivity activity) throws Exception {
        ShadowWebView page = page(activity);
        WebAppInterface bridge = (WebAppInterface) page.getJavascriptInterface("Android");
        String script = page.getLastLoadedUrl();
        // Takes the text between the first '(' and the last ')'; for example,
        // javascript:encPassword("secret") gives "secret" with its quotes.
        String argument = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        if (script.startsWith("javascript:encPassword(")) {
            // Wrapping the quoted argument in brackets lets JSONArray unquote it as a JSON string.
            String password = new JSONArray("[" + argument + "]").getString(0);
            bridge.getEncPassword(Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        } else if (script.startsWith("javascript:parseResponse(")) {
            // The argument is the login answer array; the first object's channels go back as JSON
            // text.
            bridge.saveChannelData(new JSONArray(argument).getJSONObject(0).getJSONArray("channels").toString());
        } else {
            fail("no page call: " + script);
        }
    }
}
