/*
 * Opens LoginActivity from the TV launcher intent on a landscape television configuration with
 * native graphics, waits for layout, draws the window's decor view into a bitmap and writes it as
 * a PNG under target.
 */
package com.evritra.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (see README): opens the app as the TV's launcher does, against the backend stand-in, and
 * saves what the screen shows as target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = TestSupport.device();
        LoginActivity activity = TestSupport.launch(TestSupport.launcherIntent(app));
        View screen = activity.getWindow().getDecorView();
        // The decor view has no size until the first layout pass, and a bitmap of zero width can't
        // be created.
        TestSupport.waitFor(() -> screen.getWidth() > 0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Resolved against the working directory; the target folder must already exist, or opening
        // the stream fails.
        File file = new File("target", "screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen is saved in " + file);
    }
}
