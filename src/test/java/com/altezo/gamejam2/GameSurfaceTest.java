package com.altezo.gamejam2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameSurfaceTest {
    @Test
    public void startShowsTheSurfaceFullScreenAndRunsTheRenderLoopWhileTheSurfaceExists() throws Exception {
        Host host = new Host();
        assertTrue((host.activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(host.activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertFalse(host.activity.getSupportActionBar().isShowing());

        host.surfaceCreated();
        Thread thread = Host.get(host.surface, "mThread");
        assertTrue(thread.isAlive());

        Thread.sleep(30);
        host.surface.draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
        double splashLeft = Host.get(Host.get(host.surface, "mMainMenu"), "mSplashTimer");
        assertTrue(splashLeft < 4.0);

        host.surfaceDestroyed();
        assertFalse(thread.isAlive());
    }
}
