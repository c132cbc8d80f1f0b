/*
 * Runs a 48x27 ripple height field stretched over the bounds rectangle and draws the background
 * texture as one tile per cell, with the tile's source corners shifted by the local heights. move
 * advances the ripple by swapping two buffers each step and adds extra waves while B or X is held.
 * drip and sampleWater map a screen point to its nearest cell. collide turns boats back at the
 * bounds edges and otherwise defers to the race course, so setRaceCourse must be called before
 * collide or intersectCheckpoints.
 */
package com.altezo.gamejam2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import java.util.HashMap;

public class Playfield {

    private static final int WATER_WIDTH = 48;
    private static final int WATER_HEIGHT = 27;

    private Rect mBounds;

    private RaceCourse mRaceCourse;

    /**
     * One cooldown shared by B and X, starting at 1, so neither fires until it has run out.
     */
    private double mDripTimer = 1;

    Bitmap      mTexture = GameSurface.getImgResource(R.drawable.sea);
    /**
     * mWater holds the current heights and mOtherWater the previous step. The update overwrites
     * mOtherWater in place with the new state.
     */
    private double[]    mWater        = new double[WATER_WIDTH*WATER_HEIGHT];
    private double[]    mOtherWater   = new double[WATER_WIDTH*WATER_HEIGHT];

    Playfield(Rect bounds) {
        mBounds = bounds;
        for (int i = 0; i < WATER_HEIGHT; i++) {
            for (int j = 0; j < WATER_WIDTH; j++) {
                mWater[i * WATER_WIDTH + j] = 0;
            }
        }
    }

    /**
     * If this step would carry the boat across the left or right edge, its whole speed is turned
     * vertical, keeping the sign of fvy (zero counts as upward). For example, fvx 3 and fvy 4 give
     * fvy 5 and heading 90. The top and bottom edges are tested only when no side edge is crossed.
     */
    public  boolean collide(BoatCraft src, double dt) {
        if ((src.fx > mBounds.left && src.fx + src.fvx * dt < mBounds.left) ||
            (src.fx < mBounds.right && src.fx + src.fvx * dt > mBounds.right)) {
            double speed = Math.sqrt(src.fvx * src.fvx + src.fvy * src.fvy);
            src.fvx = 0;
            if (src.fvy > 0) {
                src.fvy = speed;
                src.fHeading = 90;
            } else {
                src.fvy = -speed;
                src.fHeading = -90;
            }
            return true;
        } else if ((src.fy > mBounds.top && src.fy + src.fvy * dt < mBounds.top) ||
                     (src.fy < mBounds.bottom && src.fy + src.fvy * dt > mBounds.bottom)) {
            double speed = Math.sqrt(src.fvx * src.fvx + src.fvy * src.fvy);
            src.fvy = 0;
            if (src.fvx > 0) {
                src.fvx = speed;
                src.fHeading = 0;
            } else {
                src.fvx = -speed;
                src.fHeading = -180;
            }
            return true;
        }
        return mRaceCourse.collide(src, dt);
    }

    public  void    intersectCheckpoints(BoatCraft src, double dt){
        mRaceCourse.intersectCheckpoints(src, dt);
    }

    /**
     * Cells outside the grid read as 0, so the border behaves as still water.
     */
    private double readWater(int x, int y) {
        return (x >= 0 && x < WATER_WIDTH && y >= 0 && y < WATER_HEIGHT) ? mWater[x+y*WATER_WIDTH] : 0.0;
    }

    public void drip(int x, int y) {
        // Rounds to the nearest cell. For example, with a bounds width of 1920, a point 100 px in
        // maps to 2.5, which rounds to cell 3.
        float mapx = (x - mBounds.left) / (float)mBounds.width() * WATER_WIDTH;
        float mapy = (y - mBounds.top) / (float)mBounds.height() * WATER_HEIGHT;
        int mpx = (int)(mapx + 0.5);
        int mpy = (int)(mapy + 0.5);
        if (mpx >= 0 && mpx < WATER_WIDTH && mpy >= 0 && mpy < WATER_HEIGHT) {
            // Each call adds 100; points outside the grid are ignored.
            mWater[mpx + mpy * WATER_WIDTH] += 100;
        }
    }

    public double sampleWater(int x, int y) {
        float mapx = (x - mBounds.left) / (float)mBounds.width() * WATER_WIDTH;
        float mapy = (y - mBounds.top) / (float)mBounds.height() * WATER_HEIGHT;
        int mpx = (int)(mapx + 0.5);
        int mpy = (int)(mapy + 0.5);
        return readWater(mpx, mpy);
    }

    public  void    move(double dt) {
        HashMap<Integer, Boolean> buttons = GameSurface.getButtons();
        double[]        tmp;

        // Ripple step: damped difference between the neighbour average and the previous state
        for (int i = 0; i < WATER_HEIGHT; i++) {
            for (int j = 0; j < WATER_WIDTH; j++) {
                // Sums 12 neighbours but divides by 6, giving twice their average, then subtracts
                // the previous height and damps by 0.9. Only mWater is read, so the loop order
                // does not change the result.
                double neighbours =
                readWater(j - 1, i - 1) +
                readWater(j + 0, i - 1) +
                readWater(j + 1, i - 1) +
                readWater(j - 1, i + 0) + readWater(j + 1, i + 0) +
                readWater(j - 1, i + 1) +
                readWater(j + 0, i + 1) +
                readWater(j + 1, i + 1) +
                readWater(j - 2, i - 0) + readWater(j + 2, i - 0) +
                readWater(j + 0, i - 2) + readWater(j + 0, i + 2);
                mOtherWater[i * WATER_WIDTH +j] = (neighbours / 6 - mOtherWater[i * WATER_WIDTH + j]) * 0.9;
            }
        }
        // After the swap the new heights are current and the old current ones become the previous
        // step.
        tmp = mWater; mWater = mOtherWater; mOtherWater = tmp;

        if (mDripTimer > 0) mDripTimer -= dt;
        if (buttons.containsKey(KeyEvent.KEYCODE_BUTTON_B) && buttons.get(KeyEvent.KEYCODE_BUTTON_B)) {
            if (mDripTimer <= 0) {
                mDripTimer = 0.2;
                // Overwrites one random cell among the 1296 with 1024.
                mWater[(int)(Math.random() * WATER_WIDTH * WATER_HEIGHT)] = 1024.0;
            }
        }
        if (buttons.containsKey(KeyEvent.KEYCODE_BUTTON_X) && buttons.get(KeyEvent.KEYCODE_BUTTON_X)) {
            if (mDripTimer <= 0) {
                mDripTimer = 2;
                // Raises column 45 by 1024 in every row, then waits 2 before firing again.
                for (int i = 0; i< WATER_HEIGHT; i++)
                        mWater[i * WATER_WIDTH + 45] += 1024;
            }

        }
    }

    public void draw(Canvas canvas) {
        Paint   paint = new Paint();
        // dx and dy are a cell's size on screen; sx and sy are its size in the texture. Both are
        // recomputed each frame, so any texture size works.
        float   dx = mBounds.width() / (float)WATER_WIDTH;
        float   dy = mBounds.height() / (float)WATER_HEIGHT;

        float   sx = (mTexture.getWidth()) / (float)WATER_WIDTH;
        float   sy = (mTexture.getHeight()) / (float)WATER_HEIGHT;

        float y = mBounds.top, v = 0;
        for (int i = 0; i < WATER_HEIGHT; i++, y += dy, v += sy) {
            float x = mBounds.left, u = 0;
            for (int j = 0; j < WATER_WIDTH; j++, x += dx, u += sx) {
                int color = (int) (mWater[i * WATER_WIDTH + j] + 127);
                color &= 0xff;
                paint.setColor(color+Color.BLACK);
                // The last column and row have no neighbour to the right or below, so their far
                // source edges are not shifted.
                if (j == WATER_WIDTH-1 || i == WATER_HEIGHT-1 )
                    canvas.drawBitmap(mTexture, new Rect((int)(u + mWater[i * WATER_WIDTH + j]/2), (int)(v + mWater[i * WATER_WIDTH + j]/2), (int)(u + sx + 0), (int)(v + sy + 0)), new Rect((int)x, (int)y, (int)(x+dx),(int)(y+dy)), null);
                else
                    canvas.drawBitmap(mTexture, new Rect((int)(u + mWater[i * WATER_WIDTH + j]/2), (int)(v + mWater[i * WATER_WIDTH + j]/2), (int)(u + sx + mWater[i * WATER_WIDTH + (j+1)]/2), (int)(v + sy + mWater[i * WATER_WIDTH + (j+WATER_WIDTH)]/2)), new Rect((int)x, (int)y, (int)(x+dx),(int)(y+dy)), null);
            }
        }
    }

    public  void    setRaceCourse(RaceCourse raceCourse) {
        mRaceCourse = raceCourse;
    }

    public void setBackground(int resid) {
        mTexture = GameSurface.getImgResource(resid);
    }
}
