/*
 * Shows a timed splash picture, then a three-entry menu driven by the gamepad's vertical stick
 * axis and A button, with a small lunar-lander toy in a side box. init loads the bitmaps and
 * resets the timers and cursor, so it must run before draw. move then counts down the splash,
 * steps the menu input, the cursor animation and the lander. draw shows only the splash while the
 * timer is positive, and afterwards the faded splash, the options, a bobbing cursor and the
 * lander. The menu and the lander read the same GameSurface button and axis maps, so holding A
 * both selects a menu entry and fires the lander's thrust.
 */
package com.altezo.gamejam2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

public class MainMenu {
    /**
     * The lander's box spans x 1050 to 1800 and y 100 to 900 on the 1920x1080 layout used by draw.
     */
    Lander mLander = new Lander(new Rect(1050,100,1800,900));

    private Bitmap  mImgOuyaController;
    private Bitmap  mImgPs4Controller;
    private Bitmap  mImgShieldController;
    private Bitmap  mImgLander;
    private Bitmap  mImgLanderThrusting;
    private Bitmap  mImgCrash;
    private Bitmap  mImgSplash;
    private Bitmap  mImgMenuOptions;
    private Bitmap  mImgCursor;
    private double mSplashTimer;
    private double mCursorAnimTime;
    /**
     * Ranges from 0 to 2; move clamps it at both ends.
     */
    private int mCursorPos;
    /**
     * Set after each accepted step or press. It clears only when the stick is back within ±0.3 and
     * A is up, so holding the stick moves the cursor just one entry.
     */
    private boolean mDebounceController;

    private Paint  mPaint      = new Paint();

    /**
     * Bitmaps are loaded only on the first call, when mImgOuyaController is still null. The
     * timers, cursor and debounce are reset on every call.
     */
    void  init() {
        if (mImgOuyaController == null) {
            mImgOuyaController = GameSurface.getImgResource(R.drawable.ouya_controller);
            mImgPs4Controller = GameSurface.getImgResource(R.drawable.ps4_controller);
            mImgShieldController = GameSurface.getImgResource(R.drawable.shield_controller);
            mImgLander = GameSurface.getImgResource(R.drawable.lander);
            mImgLanderThrusting = GameSurface.getImgResource(R.drawable.lander_thrust);
            mImgCrash = GameSurface.getImgResource(R.drawable.crash);
            mImgSplash = GameSurface.getImgResource(R.drawable.hydro_rally13);
            mImgMenuOptions = GameSurface.getImgResource(R.drawable.menu_options);
            mImgCursor = GameSurface.getImgResource(R.drawable.menu_cursor);
        }
        // The splash stays up until 4.0 of summed dt has passed.
        mSplashTimer = 4.0;
        mCursorPos = 0;
        mCursorAnimTime = 0;
        mDebounceController = false;
    }

    public void move(double dt) {
        // While the splash runs, input is ignored and the lander does not move.
        if (mSplashTimer > 0) {
            mSplashTimer -= dt;
            return;
        }
        HashMap<Integer, Boolean> buttons = GameSurface.getButtons();
        HashMap<Integer, Float> axes = GameSurface.getAxes();

        // Release the debounce once the stick is centred and the button is up
        if ((!axes.containsKey(MotionEvent.AXIS_Y) || (axes.get(MotionEvent.AXIS_Y)>-0.3 && axes.get(MotionEvent.AXIS_Y)<0.3))
                && !(buttons.containsKey(KeyEvent.KEYCODE_BUTTON_A) && buttons.get(KeyEvent.KEYCODE_BUTTON_A))) {
            mDebounceController = false;
        }
        if (!mDebounceController) {
            // Negative AXIS_Y moves the cursor up. The 0.5 threshold, above the 0.3 release band,
            // leaves a gap so jitter near the edge cannot retrigger.
            if (axes.containsKey(MotionEvent.AXIS_Y) && axes.get(MotionEvent.AXIS_Y)<-0.5f && mCursorPos > 0) {
                mCursorPos--;
                mDebounceController = true;
            }
            else if (axes.containsKey(MotionEvent.AXIS_Y) && axes.get(MotionEvent.AXIS_Y)>0.5f && mCursorPos < 2) {
                mCursorPos++;
                mDebounceController = true;
            }
            else if (buttons.containsKey(KeyEvent.KEYCODE_BUTTON_A) && buttons.get(KeyEvent.KEYCODE_BUTTON_A)) {
                // Entry 2 ends the activity; entries 0 and 1 both switch to gameplay.
                switch (mCursorPos) {
                    case 2:
                        MainActivity.finishActivity();
                        break;
                    case 1:
                        GameSurface.singleton().setMode(GameSurface.GameMode.GAMEPLAY);
                        break;
                    case 0:
                        GameSurface.singleton().setMode(GameSurface.GameMode.GAMEPLAY);
                        break;
                }
                mDebounceController = true;
            }
        }
        // The phase advances by 3π per unit of dt, so the sine in draw repeats every 2/3 of a
        // unit.
        mCursorAnimTime += dt * (3.0 * Math.PI);
        mLander.move(dt);
    }

    public void draw(Canvas canvas) {
        if (mSplashTimer > 0) {
            canvas.drawBitmap(mImgSplash, new Rect(0, 0, mImgSplash.getWidth(), mImgSplash.getHeight()), new Rect(0, 0, 1920, 1080), null);
            return;
        }
        // Half alpha draws the splash faded behind the menu.
        mPaint.setAlpha(128);
        canvas.drawBitmap(mImgSplash, new Rect(0, 0, mImgSplash.getWidth(), mImgSplash.getHeight()), new Rect(0, 0, 1920, 1080), mPaint);
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(255);
        canvas.drawBitmap(mImgMenuOptions, null, new Rect(226,528,226+mImgMenuOptions.getWidth(), 528+mImgMenuOptions.getHeight()), null);
        // x sits the cursor 10 px left of the options and swings it ±30 px. y centres it on
        // 528+132+150·pos, e.g. y 810 for entry 1.
        canvas.drawBitmap(mImgCursor, (int)(226 - mImgCursor.getWidth() - 10 + Math.sin(mCursorAnimTime) * 30.0),
                          528 - mImgCursor.getHeight()/2 + 132 + mCursorPos * 150, mPaint);
        mLander.draw(canvas);
    }

    // Small lunar lander toy drawn inside a box
    class Lander {
        private Rect    mLanderBox;
        private float      fx, fy, fvx, fvy;
        private boolean    mThrusting = false;
        private boolean    mCrashed = false;
        private long    mLastMoveMillis = System.currentTimeMillis();
        /**
         * fx is the lander's left edge. The lander is 100 wide, so the box (1050+1800)/2−50 = 1375
         * centres it. It starts at rest on the top edge.
         */
        public Lander(Rect landerBox) {
            mLanderBox = landerBox;
            fx = (mLanderBox.right + mLanderBox.left)/2 - 50;
            fy = mLanderBox.top;
            fvx = fvy = 0;
        }

        /**
         * Gravity adds 400·dt to fvy each step. While A is held and the lander has not crashed,
         * thrust subtracts 800·dt, so the net pull is 400·dt upward. fvx is only ever zeroed, so
         * the lander never drifts sideways.
         */
        void move(double dt) {
            HashMap<Integer, Boolean> buttons = GameSurface.getButtons();
            HashMap<Integer, Float> axes = GameSurface.getAxes();

            // Y restarts the lander at the top and clears the crash but keeps its x.
            if (buttons.containsKey(KeyEvent.KEYCODE_BUTTON_Y) && buttons.get(KeyEvent.KEYCODE_BUTTON_Y)) {
                mCrashed = false;
                fy = mLanderBox.top;
                fvx = fvy = 0;
            }
            fvy += 400 * dt;
            // Cleared every step, so the thrust image shows only on steps where thrust was
            // applied.
            mThrusting = false;
            if (!mCrashed) {
                if (buttons.containsKey(KeyEvent.KEYCODE_BUTTON_A) && buttons.get(KeyEvent.KEYCODE_BUTTON_A)) {
                    fvy += -800 * dt;
                    mThrusting = true;
                }
            }
            fx += fvx * dt;
            fy += fvy * dt;
            int crash_speed = 200;
            // The lander's foot is fy+200. Touching the floor faster than 200 crashes it, e.g. fvy
            // 250; any slower touch lands. Either way it is snapped onto the floor and stopped.
            if (fy + 200>= mLanderBox.bottom) {
                if (fvy > crash_speed) mCrashed = true;
                fy = mLanderBox.bottom - 200;
                fvy = 0;
            } else if (fy < mLanderBox.top) {
                fy = mLanderBox.top;
                fvy = 0;
                mCrashed = true;
                fy += crash_speed/2;
            }
        }

        void draw(Canvas canvas) {
            mPaint.setColor(Color.DKGRAY);
            canvas.drawRect(mLanderBox, mPaint);
            if (mThrusting) {
                canvas.drawBitmap(mImgLanderThrusting, new Rect(0, 0, mImgLanderThrusting.getWidth(), mImgLanderThrusting.getHeight()), new Rect((int)fx, (int)fy, (int)fx + 100, (int)fy + 200), mPaint);
            }
            else {
                canvas.drawBitmap(mImgLander, new Rect(0, 0, mImgLander.getWidth(), mImgLander.getHeight()), new Rect((int)fx, (int)fy, (int)fx + 100, (int)fy + 200), mPaint);
            }
            if (mCrashed) {
                // The crash image covers a 300x300 square, reaching 100 px beyond the lander's
                // left and top edges.
                canvas.drawBitmap(mImgCrash, new Rect(0, 0, mImgCrash.getWidth(), mImgCrash.getHeight()), new Rect((int)fx-100, (int)fy - 100, (int)fx + 200, (int)fy + 200), mPaint);
            }
        }
    }
}
