package com.altezo.gamejam2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the game with Robolectric standing in for the Android device, and does only the host's
 * part: launches MainActivity, tells the GameSurface that its surface exists, redraws the view
 * about every 20 ms for a little over four seconds (past the splash), writes the last frame to
 * target/screen.png and destroys the surface. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        host.surfaceCreated();

        Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // The render thread runs in real time, so 4300 ms of wall clock is needed to get past the
        // 4 s splash.
        long end = System.currentTimeMillis() + 4300;
        while (System.currentTimeMillis() < end) {
            // Clearing to black each frame keeps earlier frames out of the saved image.
            screen.eraseColor(Color.BLACK);
            host.surface.draw(canvas);
            Thread.sleep(20);
        }
        // The path is relative to the working directory. FileOutputStream throws if target/ does
        // not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // This stops the render thread before the test ends.
        host.surfaceDestroyed();
    }
}
