/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics is not served here): logs each hit
 * it is given, under the tag "GoogleAnalytics", instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Each hit is logged after the tracking ID, with its parameters sorted by key.
 */
public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.i("GoogleAnalytics", trackingId + " " + new TreeMap<String, String>(params));
    }
}
