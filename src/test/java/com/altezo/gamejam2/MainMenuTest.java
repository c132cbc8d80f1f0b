/*
 * Checks the main menu on a real launch: each test creates the surface, reads the menu from
 * GameSurface and advances it by calling move with chosen seconds rather than waiting on the
 * render thread, then destroys the surface.
 */
package com.altezo.gamejam2;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private Host host;
    private MainMenu menu;

    @Before
    public void start() throws Exception {
        host = new Host();
        host.surfaceCreated();
        menu = Host.get(host.surface, "mMainMenu");
    }

    @After
    public void stop() {
        host.surfaceDestroyed();
    }

    /**
     * Holds the stick at stickY for one 0.1 s move and returns the row then selected.
     */
    private int cursorAfter(float stickY) throws Exception {
        host.stick(0, stickY);
        menu.move(0.1);
        return Host.get(menu, "mCursorPos");
    }

    @Test
    public void splashIgnoresInputThenTheStickMovesTheCursorOnceAPushAndAQuitsOnTheLastRow() throws Exception {
        // A and the stick are held through the 4.0 s splash, yet the cursor stays at 0 once
        // MAIN_MENU is reached, so splash input is not acted on.
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        host.stick(0, 1);
        menu.move(4.0);
        assertEquals(GameSurface.GameMode.MAIN_MENU, Host.get(host.surface, "mMode"));
        assertEquals(0, (int) Host.get(menu, "mCursorPos"));
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);

        // 0.8 moves one row and holding it moves no further; 0.4 does not count as letting go,
        // only 0 does. Row 2 is the bottom, so another push stays there, and -0.8 goes back to 1.
        assertEquals(1, cursorAfter(0.8f));
        assertEquals(1, cursorAfter(0.8f));
        assertEquals(1, cursorAfter(0.4f));
        assertEquals(1, cursorAfter(0.8f));
        assertEquals(1, cursorAfter(0));
        assertEquals(2, cursorAfter(0.8f));
        assertEquals(2, cursorAfter(0));
        assertEquals(2, cursorAfter(0.8f));
        assertEquals(2, cursorAfter(0));
        assertEquals(1, cursorAfter(-0.8f));
        assertEquals(1, cursorAfter(0));
        assertEquals(2, cursorAfter(0.8f));
        assertEquals(2, cursorAfter(0));
        assertFalse(host.activity.isFinishing());

        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        menu.move(0.1);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void landerFallsAndCrashesOnAHardLandingThrustsIntoTheTopAndYResetsIt() throws Exception {
        // 30 steps of 0.1 s after the splash must leave mCrashed set and fy at 700.
        menu.move(4.0);
        for (int i = 0; i < 30; i++) {
            menu.move(0.1);
        }
        Object lander = menu.mLander;
        assertTrue(Host.get(lander, "mCrashed"));
        assertEquals(900 - 200, (float) Host.get(lander, "fy"), 1e-3);

        // Y clears the crash and puts fy within 5 of 100; holding A for five 0.1 s steps then
        // crashes it again.
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y);
        menu.move(0.1);
        assertFalse(Host.get(lander, "mCrashed"));
        assertEquals(100, (float) Host.get(lander, "fy"), 5);

        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_Y);
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        for (int i = 0; i < 5; i++) {
            menu.mLander.move(0.1);
        }
        assertTrue(Host.get(lander, "mCrashed"));
    }
}
