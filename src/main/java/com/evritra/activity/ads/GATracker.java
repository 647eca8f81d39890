/*
 * Creates a Google Analytics tracker for the given property id and sends event hits built as a map
 * of Measurement Protocol parameters: hit type, category, action, label and an optional value.
 */
package com.evritra.activity.ads;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends analytics events to the app's Google Analytics property.
 */
public class GATracker {

    private Tracker mTracker;

    public GATracker(Context context, String trackingId) {
        mTracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
    }

    public void event(String category, String action, String label, Long value) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        // The value is optional; 5L, for example, adds "&ev" = "5", and null leaves the key out.
        if (value != null) {
            hit.put("&ev", Long.toString(value));
        }
        mTracker.send(hit);
    }
}
