/*
 * Checks the race started from the first menu row: setup plays through the splash and presses A,
 * then pulls the boat, playfield and course out of GameplayMode so tests can set fields and call
 * move directly.
 */
package com.altezo.gamejam2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
    private Host host;
    private BoatCraft boat;
    private Playfield playfield;
    private RaceCourse race;

    /** Starts the game and chooses the first row of the menu, as a player would. */
    @Before
    public void startRace() throws Exception {
        host = new Host();
        host.surfaceCreated();
        MainMenu menu = Host.get(host.surface, "mMainMenu");
        menu.move(4.0);
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        menu.move(0.1);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(GameSurface.GameMode.GAMEPLAY, Host.get(host.surface, "mMode"));
        GameplayMode gameplay = Host.get(host.surface, "mGameplayMode");
        boat = Host.get(gameplay, "mBoat");
        playfield = Host.get(gameplay, "mPlayfield");
        race = Host.get(gameplay, "mRace");
    }

    @After
    public void stop() {
        host.surfaceDestroyed();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void raceStartsOnCourse00AndDrawsItsWaterBuoysBoatAndFirstCheckpoint() {
        assertEquals(880, boat.fx, 0);
        assertEquals(170, boat.fy, 0);
        assertEquals(0, boat.fHeading, 0);
        assertEquals(0, Math.hypot(boat.fvx, boat.fvy), 0);
        assertSame(GameSurface.getImgResource(R.drawable.sea), playfield.mTexture);

        Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        host.surface.draw(new Canvas(screen));
        assertEquals(0xFF0D47A1, screen.getPixel(5, 5));
        assertEquals(0xFFFF6F00, screen.getPixel(310, 90));
        assertEquals(0xFFF5F5F5, screen.getPixel(880, 170));
        assertEquals(0xFF0000FF, screen.getPixel(960, 205));
    }

    @Test
    public void aThrustsAlongTheHeadingUpTo200AndDripsTheStickSteersOnlyWhenMovingAndYResets() {
        double x0 = boat.fx, y0 = boat.fy;
        // At zero speed, full right stick leaves fHeading at 0, so steering acts only while
        // moving.
        host.stick(1, 0);
        boat.move(0.1);
        assertEquals(0, boat.fHeading, 0);

        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        // One 0.1 s step with A gives fvx 20 along heading 0 and drips 100 where the boat started;
        // the next step with the stick still right expects a turn of 20 / 2 * 0.1 = 1.0.
        boat.move(0.1);
        assertEquals(20, boat.fvx, 1e-9);
        assertEquals(0, boat.fvy, 1e-9);
        assertEquals(100, playfield.sampleWater((int) x0, (int) y0), 0);
        boat.move(0.1);
        assertEquals(20 / 2 * 0.1, boat.fHeading, 1e-9);

        host.stick(0, 0);
        // Every step stays within 200 and the last reaches exactly 200, so speed is capped rather
        // than just slowed.
        for (int i = 0; i < 10; i++) {
            boat.move(0.5);
            assertTrue(Math.hypot(boat.fvx, boat.fvy) <= 200 + 1e-9);
        }
        assertEquals(200, Math.hypot(boat.fvx, boat.fvy), 1e-9);

        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y);
        boat.move(0.1);
        assertEquals(960, boat.fx, 0);
        assertEquals(540, boat.fy, 0);
        assertEquals(-90, boat.fHeading, 0);
        assertEquals(0, Math.hypot(boat.fvx, boat.fvy), 0);
    }

    @Test
    public void fieldEdgesAndBuoyLinesTurnTheBoatAlongThemKeepingItsSpeed() throws Exception {
        boat.fx = 60;
        boat.fy = 500;
        boat.fvx = -100;
        boat.fvy = 30;
        // Velocity (-100, 30) becomes (0, about 104.4) with fHeading 90: the leftward part is
        // dropped and the full speed hypot(100, 30) kept.
        boat.move(0.5);
        assertEquals(0, boat.fvx, 0);
        assertEquals(Math.hypot(100, 30), boat.fvy, 1e-9);
        assertEquals(90, boat.fHeading, 0);

        // Up and to the left into the top buoy line, which runs left to right.
        boat.fx = 730;
        boat.fy = 110;
        boat.fvx = -60;
        boat.fvy = -80;
        // (-60, -80), speed 100, becomes (-100, 0) with fHeading 180.
        boat.move(0.25);
        assertEquals(-100, boat.fvx, 1e-9);
        assertEquals(0, boat.fvy, 1e-9);
        assertEquals(180, boat.fHeading, 1e-9);

        // Right into an upright buoy line across the left channel.
        ArrayList<ArrayList<Point>> bounds = Host.get(race, "mBounds");
        bounds.add(0, new ArrayList<>(Arrays.asList(new Point(260, 400), new Point(260, 700))));
        boat.fx = 200;
        boat.fy = 500;
        boat.fvx = 100;
        boat.fvy = 30;
        boat.move(0.5);
        assertEquals(0, boat.fvx, 1e-9);
        assertEquals(Math.hypot(100, 30), boat.fvy, 1e-9);
        assertEquals(90, boat.fHeading, 1e-9);
    }

    /** Sends the boat across the middle of a checkpoint line in one step. */
    private void cross(int checkpoint) throws Exception {
        ArrayList<ArrayList<Integer>> checkpoints = Host.get(race, "mCheckpoints");
        // Each line is four integers, two endpoints; velocity is its direction turned 90 degrees
        // and scaled to 100, starting 75 units before the midpoint. For (260, 400, 260, 700):
        // velocity (-100, 0), start (335, 550).
        ArrayList<Integer> line = checkpoints.get(checkpoint);
        double dx = line.get(2) - line.get(0), dy = line.get(3) - line.get(1), length = Math.hypot(dx, dy);
        boat.fvx = -dy / length * 100;
        boat.fvy = dx / length * 100;
        boat.fx = (line.get(0) + line.get(2)) / 2.0 - boat.fvx * 0.75;
        boat.fy = (line.get(1) + line.get(3)) / 2.0 - boat.fvy * 0.75;
        boat.move(0.5);
    }

    @Test
    public void reachingCheckpoint0CountsALapOnlyAfterMoreThanHalfTheCheckpoints() throws Exception {
        ArrayList<ArrayList<Integer>> checkpoints = Host.get(race, "mCheckpoints");
        // Crossing 0, 1 and 0 again counts no lap; adding the replaced checkpoint 2 before the
        // next 0 counts one.
        checkpoints.set(2, new ArrayList<>(Arrays.asList(260, 400, 260, 700)));
        cross(0);
        cross(1);
        cross(0);
        assertEquals(0, (int) Host.get(boat, "mNumLaps"));
        cross(2);
        cross(0);
        assertEquals(1, (int) Host.get(boat, "mNumLaps"));
    }

    /**
     * Only cells exactly equal to 1024.0 count.
     */
    private int cellsAt1024() throws Exception {
        int count = 0;
        for (double height : (double[]) Host.get(playfield, "mWater")) {
            if (height == 1024.0) count++;
        }
        return count;
    }

    @Test
    public void dripsRippleOutAndBDripsEveryFifthOfASecondAfterXsWaveBlocksItForTwo() throws Exception {
        // A drip sets 100 at its point, and 0.01 s later the water 40 units to the right is
        // already above 0.
        playfield.drip(400, 400);
        assertEquals(100, playfield.sampleWater(400, 400), 0);
        playfield.move(0.01);
        assertTrue(playfield.sampleWater(440, 400) > 0);

        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X);
        playfield.move(1.0);
        assertEquals(1024, playfield.sampleWater(45 * 40, 540), 0);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X);

        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        // With B held the count is 0 at 1.5 s, 1 at 2.1 s, 0 at 2.25 s and 1 at 2.4 s.
        playfield.move(1.5);
        assertEquals(0, cellsAt1024());
        playfield.move(0.6);
        assertEquals(1, cellsAt1024());
        playfield.move(0.15);
        assertEquals(0, cellsAt1024());
        playfield.move(0.15);
        assertEquals(1, cellsAt1024());
    }
}
