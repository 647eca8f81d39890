/*
 * Exposes two methods to the login page's JavaScript, each passing the page's string straight to
 * the LoginActivity method of the same name.
 */
package com.evritra.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The bridge that the login page (assets/index.html) calls as "Android".
 */
public class WebAppInterface {

    private LoginActivity mActivity;

    public WebAppInterface(LoginActivity activity, WebView webView) {
        mActivity = activity;
    }

    // The page's encPassword hands back the encoded password
    @JavascriptInterface
    public void getEncPassword(String password) {
        // WebView runs these calls on its own background thread, not the main thread, so the
        // activity's methods run there too.
        mActivity.getEncPassword(password);
    }

    // The page's parseResponse hands back the channel list of a login answer
    @JavascriptInterface
    public void saveChannelData(String data) {
        mActivity.saveChannelData(data);
    }
}
