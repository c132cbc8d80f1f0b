/*
 * Runs a background loop while mRunning is set. On each pass it locks the surface canvas, asks the
 * view to redraw, unlocks the canvas, then sleeps 20 ms. The game's move and draw work happens in
 * GameSurface.onDraw on the UI thread, not here. mRunning is volatile so that a setRunning call
 * from the UI thread stops the loop.
 */
package com.altezo.gamejam2;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class GameThread extends Thread {
    private GameSurface mGameSurface;
    private SurfaceHolder mSurfaceHolder;
    private volatile boolean mRunning = true;

    GameThread(GameSurface view, SurfaceHolder holder)
    {
        mGameSurface = view;
        mSurfaceHolder = holder;
    }

    @Override
    public void run()
    {
        while (mRunning) {
            Canvas canvas = null;
            try {
                canvas = mSurfaceHolder.lockCanvas();
                // lockCanvas can return null. Synchronizing on null throws a NullPointerException,
                // and the catch below skips that frame.
                synchronized (canvas) {
                    mGameSurface.postInvalidate();
                }
            }
            catch (Exception e) {
                // skip this frame and keep the loop running
            }
            finally {
                // The canvas is unlocked only if it was locked, so a failed lock does not lead to
                // an unlock call.
                if (canvas != null) {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
            }

            try
            {
                Thread.sleep(20); // about 50Hz
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        } // while (mRunning)
    }

    public void setRunning(boolean running) {
        mRunning = running;
    }
}
