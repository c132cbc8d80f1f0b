/*
 * Simulates and draws the player's boat. Each call to move reads the shared button and axis maps
 * from GameSurface, then steers, applies thrust, caps the speed and advances the position. It then
 * passes the boat to the Playfield for collision and checkpoint tests. The Playfield can reach the
 * public position, velocity and heading fields, and it reports progress back through
 * completeCheckpoint, which counts laps with a bitmask.
 */
package com.altezo.gamejam2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

public class BoatCraft {
    Playfield mPlayfield;
    Rect mLanderBox = new Rect(0,0,1920,1080);

    public static String TAG = "BoatCraft";
    private Bitmap mImg = GameSurface.getImgResource(R.drawable.boat3);

    public BoatCraft(Playfield p)
    {
        mPlayfield = p;
    }

    public double fx = 960;
    public double fy = 540;
    public double fvx = 0;
    public double fvy = 0;
    public double fHeading = -90; // degrees

    boolean mCrashed;
    boolean mThrusting;


    public void move(double elapsed)
    {
        HashMap<Integer, Boolean> buttons = GameSurface.getButtons();
        HashMap<Integer, Float> axes = GameSurface.getAxes();

        // The Y button puts the boat back in the centre of a 1920x1080 area and clears the crash
        // flag. A heading of -90 degrees gives a sine of -1, so thrust pushes toward smaller y,
        // which is up on the canvas.
        if (buttons.containsKey(KeyEvent.KEYCODE_BUTTON_Y)  && buttons.get(KeyEvent.KEYCODE_BUTTON_Y))
        {
            mCrashed = false;
            fx = 960;
            fy = 540;
            fvx = 0;
            fvy = 0;
            fHeading = -90;
        }


        // Turning is scaled by the current speed, so a stopped boat cannot turn. For example, a
        // speed of 100, the stick fully right (1.0) and a 0.02 s frame give 1.0 * 50 * 0.02 = 1
        // degree of heading change.
        double speed = Math.sqrt(fvx*fvx + fvy*fvy);

        if (axes.containsKey(MotionEvent.AXIS_X))
        {
            fHeading += axes.get(MotionEvent.AXIS_X) * (speed/2) * elapsed;
        }


        mThrusting = false;
        // Thrust adds 200 units/s² along the heading and only works when the boat has not crashed.
        if (!mCrashed && buttons.containsKey(KeyEvent.KEYCODE_BUTTON_A) && buttons.get(KeyEvent.KEYCODE_BUTTON_A))
        {
            fvx += 200 * Math.cos((fHeading * Math.PI / 180)) * elapsed;
            fvy += 200 * Math.sin((fHeading * Math.PI / 180)) * elapsed;
            mThrusting = true;
            mPlayfield.drip((int)(fx + 0.5), (int)(fy + 0.5));
        }

        // The velocity is capped at 200 while its direction is kept. For example, vx = vy = 160
        // gives a speed of about 226, which is scaled down to 200, or about 141 on each axis.
        speed = Math.sqrt(fvx*fvx + fvy*fvy);
        double ang = Math.atan2(fvy, fvx);
        speed = Math.min(speed, 200);
        fvx = speed * Math.cos(ang);
        fvy = speed * Math.sin(ang);
        fx = fx + fvx * elapsed;
        fy = fy + fvy * elapsed;

        // Collision and checkpoint tests run after the position update, so they see where the boat
        // is at the end of this frame.
        mPlayfield.collide(this, elapsed);
        mPlayfield.intersectCheckpoints(this, elapsed);
    }

    public void draw(Canvas c)
    {
        c.save();

        c.translate((int)fx, (int)fy);
        // The extra 90 degrees means a heading of -90 draws the bitmap unrotated. The bitmap is
        // drawn at quarter scale, centred on the boat's position.
        c.rotate((float)fHeading + 90);
        c.scale(0.25f, 0.25f);
        c.drawBitmap(mImg, -mImg.getWidth()/2, -mImg.getHeight()/2, null);

        c.restore();
    }

    private int mCheckpointMask = 0;
    private int mNumLaps = 0;

    /**
     * Sets the bit for this checkpoint and counts the set bits below numCheckpoints. Reaching
     * checkpoint 0 counts as a lap only when more than half of them are set. With 5 checkpoints,
     * 5/2 is 2, so at least 3 are needed; the mask is then cleared. The int mask holds bits 0 to
     * 31.
     */
    public void completeCheckpoint(int checkpoint, int numCheckpoints)
    {
        mCheckpointMask |= (1<<checkpoint);
        int completedCount = 0;
        for (int i=0; i<numCheckpoints; i++)
            if ((mCheckpointMask & (1<<i)) != 0)
                completedCount++;

        if (checkpoint == 0 && completedCount > numCheckpoints/2)
        {
            mCheckpointMask = 0;
            mNumLaps++;
            Log.e(TAG, "Lap complete! mNumLaps="+mNumLaps);
        }
    }
}
