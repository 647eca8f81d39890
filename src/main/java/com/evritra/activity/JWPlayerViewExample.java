/*
 * Shows the player screen. It loads the channel list that login saved as JSON in shared prefs into
 * a horizontal channel menu, hands this activity to the menu's adapter and starts an EPG refresh.
 * The public methods play a stream URL in the VideoView, toggle the menu and label, save the
 * focused station id and set the label text. Back first brings a hidden menu back and only then
 * leaves the screen.
 */
package com.evritra.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The player screen: the channel menu over the video, opened after a login.
 */
public class JWPlayerViewExample extends AppCompatActivity {

    private static final String TAG = "JWPlayerViewExample";
    /**
     * Prefs key under which saveFocusChannel keeps the last focused station id.
     */
    public static final String FocusChannelKey = "focusChannel";

    public boolean inJumpBack;
    SharedPreferences sharedpreferences;
    private VideoView videoView;
    private RecyclerView channelMenu;
    private TextView label;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_screen_layout);

        sharedpreferences = getSharedPreferences(LoginActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        videoView = findViewById(R.id.video);
        label = findViewById(R.id.label);
        channelMenu = findViewById(R.id.channel_menu);

        // Channels the login page saved
        JSONArray channels = new JSONArray();
        try {
            // With nothing saved, the "[]" default gives an empty menu; unparsable JSON prints its
            // stack trace and leaves the empty array in place.
            channels = new JSONArray(sharedpreferences.getString(LoginActivity.DataKey, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        channelMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        channelMenu.setAdapter(new GridElementAdapter(this, channels));

        // EPG refresh
        EPGRetriveData epgRetriveData = new EPGRetriveData();
        epgRetriveData.context = this;
        epgRetriveData.loadEPG();
    }

    public void playStream(String streamURL, String imageUrl, String pathName) {
        Log.d(TAG, "Play Stream: " + streamURL);
        videoView.setVideoURI(Uri.parse(streamURL));
        videoView.start();
    }

    // Hides the menu and label so the video fills the screen, or shows them again
    public void switchFullScreen() {
        // The menu's current visibility decides the new state of both views.
        int visibility = channelMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        channelMenu.setVisibility(visibility);
        label.setVisibility(visibility);
    }

    public void saveFocusChannel(String stationId) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(FocusChannelKey, stationId);
        // commit writes synchronously, so a read right after sees the id.
        editor.commit();
    }

    public void updateDateLabel(String title) {
        label.setText(title);
    }

    @Override
    public void onBackPressed() {
        // Back while the menu is hidden restores it and marks inJumpBack instead of closing the
        // screen.
        if (channelMenu.getVisibility() != View.VISIBLE) {
            inJumpBack = true;
            switchFullScreen();
        } else {
            super.onBackPressed();
        }
    }
}
