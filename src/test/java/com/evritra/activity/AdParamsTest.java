/*
 * Checks the ad query string AdParams builds for a channel id, and the channel half of it that
 * launching the app stores through SaveSession.
 */
package com.evritra.activity;

import static com.evritra.activity.TestSupport.launch;
import static com.evritra.activity.TestSupport.launcherIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.webkit.WebSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class AdParamsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.device();
    }

    @Test
    public void channelOneQueryHasChannelThenDeviceFieldsEachOnceAndSavesSessionParams() throws Exception {
        // Launching runs the app's startup, after which SaveSession's params must equal the
        // channel fields alone.
        launch(launcherIntent(app));
        String channel = "&ads.c_producer=OAN&ads.c_genre=News&ads.c_lang=eng"
                + "&ads.bundle=com.evritra.oneAmericaNews.androidtv&ads.app=EvriTra+-+One+America+News+Network"
                + "&ads.store=" + encode("https://play.google.com/store/apps/details?id=com.evritra.activity")
                + "&ads.page=" + encode("https://tvapp.example") + "&ads.ua=" + encode(WebSettings.getDefaultUserAgent(app));
        assertEquals(channel, new SaveSession(app).getParams());

        String device = "&ads.make=" + encode(Build.MANUFACTURER) + "&ads.model=" + encode(Build.MODEL)
                + "&ads.version=" + encode(Build.VERSION.RELEASE) + "&ads.os=Android";
        // Comparing the whole string, not parts, proves the order channel fields then device
        // fields and that no field appears twice.
        assertEquals(channel + device, new AdParams(app, "1").getQueryURL());
    }

    @Test
    public void otherChannelIdsLeaveChannelFieldsBareAndNonNumericIdsThrow() {
        // Any id other than 1, such as 7, leaves the channel fields empty while the store field is
        // still filled.
        assertTrue(new AdParams(app, "7").getQueryURL()
                .startsWith("&ads.c_producer=&ads.c_genre=&ads.c_lang=&ads.bundle=&ads.app=&ads.store=https"));
        // The id has to parse as a number.
        assertThrows(NumberFormatException.class, () -> new AdParams(app, "OAN"));
    }

    private static String encode(String value) throws Exception {
        // Form encoding as the expected strings need it: a colon becomes %3A, a slash %2F and a
        // space a plus sign.
        return URLEncoder.encode(value, "UTF-8");
    }
}
