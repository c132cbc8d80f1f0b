/*
 * Builds a 1920x1080 playfield, a boat bound to it, and a race course loaded from a raw resource
 * that places the boat at position 0. Each frame moves the boat and then the playfield, and draws
 * the playfield, boat and course in that order. Because init does nothing, re-entering gameplay
 * keeps the race state.
 */
package com.altezo.gamejam2;

import android.graphics.Canvas;
import android.graphics.Rect;

public class GameplayMode {
    private Playfield mPlayfield;
    private BoatCraft mBoat;
    private RaceCourse mRace;

    public GameplayMode() {
        mPlayfield = new Playfield(new Rect(0, 0, 1920, 1080));
        mBoat = new BoatCraft(mPlayfield);
        initRace();
    }

    void init() {
    }

    void initRace() {
        mRace = new RaceCourse(mPlayfield);
        mRace.loadJson(R.raw.course_00);
        mRace.positionBoat(mBoat, 0);
    }

    public void move(double elapsed) {
        mBoat.move(elapsed);
        mPlayfield.move(elapsed);
    }

    public void draw(Canvas c) {
        mPlayfield.draw(c);
        mBoat.draw(c);
        mRace.draw(c);
    }
}
