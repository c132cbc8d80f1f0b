/*
 * Checks the shell around play through Host: the window setup done at launch, a render thread that
 * lives only between the surface callbacks, and pad input that GameSurface keeps in static maps
 * read back through getButtons and getAxes, which a relaunched game must still use.
 */
package com.altezo.gamejam2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameSurfaceTest {
    @Test
    public void startShowsTheSurfaceFullScreenAndRunsTheRenderLoopWhileTheSurfaceExists() throws Exception {
        Host host = new Host();
        // Launch alone must leave the window full screen, with no title feature and the support
        // action bar hidden, before any surface callback runs.
        assertTrue((host.activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(host.activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertFalse(host.activity.getSupportActionBar().isShowing());

        host.surfaceCreated();
        // mThread is read right after surfaceCreated, so that callback itself must have started
        // the thread.
        Thread thread = Host.get(host.surface, "mThread");
        assertTrue(thread.isAlive());

        // The 30 ms pause lets the loop run; the check only needs mSplashTimer below 4.0, not an
        // exact amount.
        Thread.sleep(30);
        host.surface.draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
        double splashLeft = Host.get(Host.get(host.surface, "mMainMenu"), "mSplashTimer");
        assertTrue(splashLeft < 4.0);

        host.surfaceDestroyed();
        // The liveness check follows at once, so surfaceDestroyed must stop the thread before it
        // returns.
        assertFalse(thread.isAlive());
    }

    @Test
    public void padKeysAndJoystickAxesAreRecorded() {
        Host host = new Host();
        // Repeat count 1 makes this an auto-repeat of a B press: the view consumes it but must not
        // record B.
        KeyEvent repeat = KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B), 0, 1);
        assertTrue(host.surface.dispatchKeyEvent(repeat));
        assertFalse(GameSurface.getButtons().containsKey(KeyEvent.KEYCODE_BUTTON_B));
        assertTrue(host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(GameSurface.getButtons().get(KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        assertFalse(GameSurface.getButtons().get(KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        int[] axes = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
                MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y, MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER};
        float[] values = {0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f};
        // A touchscreen source is declined and leaves the axis map empty; from a joystick source,
        // all eight values are stored under their axis codes.
        assertFalse(host.motion(InputDevice.SOURCE_TOUCHSCREEN, axes, values));
        assertTrue(GameSurface.getAxes().isEmpty());
        assertTrue(host.motion(InputDevice.SOURCE_JOYSTICK, axes, values));
        for (int i = 0; i < axes.length; i++) {
            assertEquals(values[i], GameSurface.getAxes().get(axes[i]), 1e-6);
        }
    }

    @Test
    public void aRelaunchedGameHearsThePadAndQuitsItself() throws Exception {
        Host first = new Host();
        first.surfaceCreated();
        first.surfaceDestroyed();

        Host second = new Host();
        second.surfaceCreated();
        MainMenu menu = Host.get(second.surface, "mMainMenu");
        // 4.0 s clears the splash; each push to y 1 steps one row and y 0 releases, so two pushes
        // reach row 2, where A finishes the activity.
        menu.move(4.0);
        for (int row = 1; row <= 2; row++) {
            second.stick(0, 1);
            menu.move(0.1);
            assertEquals(row, (int) Host.get(menu, "mCursorPos"));
            second.stick(0, 0);
            menu.move(0.1);
        }
        second.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        menu.move(0.1);
        assertTrue(second.activity.isFinishing());
        second.surfaceDestroyed();
    }
}
