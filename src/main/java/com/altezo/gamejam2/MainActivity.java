/*
 * Shows a full-screen activity whose only content is a new GameSurface. The static reference lets
 * code with no activity at hand close the app through finishActivity, which calls finishAffinity.
 */
package com.altezo.gamejam2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class MainActivity extends AppCompatActivity {

    private static MainActivity mSingleton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Make full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, so this order cannot be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();

        setContentView(new GameSurface(this));

        // The newest activity is kept, so finishActivity closes the one on screen.
        mSingleton = this;
    }

    /**
     * Does nothing until an activity has been created.
     */
    static public void finishActivity() {
        if (mSingleton != null) {
            mSingleton.finishAffinity();
        }
    }
}
