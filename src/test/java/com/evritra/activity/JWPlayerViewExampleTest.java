/*
 * Drives the player screen after a real form login: the channel menu's logos, focus and click
 * handling, Back, and the EPG refresh rewriting the saved IP.
 */
package com.evritra.activity;

import static com.evritra.activity.TestSupport.launch;
import static com.evritra.activity.TestSupport.launcherIntent;
import static com.evritra.activity.TestSupport.prefs;
import static com.evritra.activity.TestSupport.runPageScript;
import static com.evritra.activity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JWPlayerViewExampleTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.device();
    }

    @Test
    public void channelMenuShowsLogosFocusNamesAndClickPlaysWithAdParams() throws Exception {
        LoginActivity login = launch(launcherIntent(app));
        Intent intent = LoginActivityTest.loginWithEmail(login, "viewer@example.com", "secret");
        // Lets parseResponse store the three-channel list, which the player reads in onCreate,
        // before the player is built.
        runPageScript(login);
        JWPlayerViewExample player = Robolectric.buildActivity(JWPlayerViewExample.class, intent).setup().get();
        RecyclerView menu = player.findViewById(R.id.channel_menu);
        TextView label = player.findViewById(R.id.label);
        // The menu fills over later main-thread passes, so the looper runs until all three channel
        // views exist.
        waitFor(() -> menu.getChildCount() == 3);

        Button awe = (Button) menu.getChildAt(1);
        // Index 1 of getCompoundDrawables is the top drawable, so this checks that the downloaded
        // logo is set as the button's top drawable.
        assertEquals(96, ((BitmapDrawable) awe.getCompoundDrawables()[1]).getBitmap().getWidth());
        awe.requestFocus();
        // Focus alone must update the label and save the station id under FocusChannelKey.
        assertEquals("AWE", label.getText().toString());
        assertEquals("2", prefs().getString(JWPlayerViewExample.FocusChannelKey, null));

        awe.performClick();
        // Clicking plays the channel's stream with its ad params appended and hides both the menu
        // and the label.
        assertEquals("https://evritra.com/live/awe/playlist.m3u8?channel=2&ads.c_producer=AWE&ads.c_genre=Lifestyle",
                shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString());
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.GONE, label.getVisibility());

        // The first Back only restores the menu and sets inJumpBack; the second finishes the
        // activity.
        player.onBackPressed();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertTrue(player.inJumpBack);
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void epgRefreshStoresAChangedIP() throws Exception {
        // Seeding a different IP means the wait ends only after the refresh has stored the
        // loopback address the backend reports for this machine.
        prefs().edit().putString(LoginActivity.IPKey, "203.0.113.7").commit();
        Robolectric.buildActivity(JWPlayerViewExample.class).setup();
        waitFor(() -> "127.0.0.1".equals(prefs().getString(LoginActivity.IPKey, null)));
    }
}
