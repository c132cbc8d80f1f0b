/*
 * Hosts the game on a SurfaceView. It keeps the single instance that the static accessors use and
 * caches decoded bitmaps by resource id. It also records controller input in a button map and an
 * axis map that game code reads. When the surface is created it starts a GameThread that
 * repeatedly requests a redraw. Each resulting onDraw measures the elapsed time, then runs move
 * and then draw for the current mode. When the surface is destroyed the thread is stopped and
 * joined.
 */
package com.altezo.gamejam2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;

public class GameSurface
extends SurfaceView
implements SurfaceHolder.Callback
{
    /**
     * The constructor sets this field. Every static accessor below dereferences it, so calling
     * them before a GameSurface is constructed throws a NullPointerException.
     */
    private static GameSurface mSingletonSurface;
    public static GameSurface singleton() { return mSingletonSurface; }

    public enum GameMode {
        MAIN_MENU,
        GAMEPLAY
    }

    private MainMenu mMainMenu;
    private GameplayMode mGameplayMode;

    private GameMode mMode;
    private Paint mPaint;
    private long mLastMoveMillis = System.currentTimeMillis();
    private GameThread mThread;

    /**
     * Decodes each resource id once and returns the cached Bitmap on later calls. BoatCraft calls
     * this from a field initializer, so a boat can only be created after the surface's constructor
     * has set the instance and the map.
     */
    public static Bitmap getImgResource(int id) {
        if (!singleton().mImgMap.containsKey(id)) {
            singleton().mImgMap.put(id, BitmapFactory.decodeResource(singleton().getResources(), id));
        }
        return singleton().mImgMap.get(id);
    }

    private HashMap<Integer, Bitmap> mImgMap;

    /**
     * These return the live maps, not snapshots. Key and motion callbacks keep writing to them
     * while game code reads them each frame.
     */
    public static HashMap<Integer, Boolean> getButtons() { return singleton().mButtons; }
    public static HashMap<Integer, Float> getAxes() { return singleton().mAxes; }

    /**
     * Asking for the mode that is already active does nothing. Any other mode is switched to and
     * its init runs once.
     */
    public void setMode(GameMode mode) {
        if (mode == mMode) return;
        mMode = mode;

        switch (mMode) {
            case MAIN_MENU:
                mMainMenu.init();
                break;
            case GAMEPLAY:
                mGameplayMode.init();
                break;
        }
    }


    /**
     * Each time the surface is created, the game returns to the main menu and both modes are
     * initialised again before the render thread starts.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mMode = GameMode.MAIN_MENU;
        mMainMenu.init();
        mGameplayMode.init();

        mPaint = new Paint(0);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);

        // start a thread and start rendering to that surface
        mThread = new GameThread(this,holder);
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared before join, so the loop ends after its current pass, which includes
        // the 20 ms sleep. join then waits for that pass to finish before the surface goes away.
        mThread.setRunning(false);
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public GameSurface(Context context) {
        super(context);
        // The newest instance becomes the singleton, so a relaunched game reads input and images
        // through the surface on screen.
        mSingletonSurface = this;

        mImgMap = new HashMap<>();

        // ensures that this view intercepts/process the input events (key-press, etc).
        setFocusable(true);

        // SurfaceView skips onDraw by default. Turning willNotDraw off lets the thread's
        // postInvalidate calls reach onDraw, which drives the whole game loop.
        getHolder().addCallback(this);
        setWillNotDraw(false);

        // Each entry pairs a key code or axis code with a pixel position in that controller's
        // picture. drawGamepad scales these positions into its target rectangle and checks axis
        // codes against mAxes before it checks mButtons.
        mOuyaKeyMap.add(new KeyBinding(MotionEvent.AXIS_X, 138, 127));
        mOuyaKeyMap.add(new KeyBinding(MotionEvent.AXIS_Z, 390, 216));
        mOuyaKeyMap.add(new KeyBinding(MotionEvent.AXIS_HAT_X, 219, 214));
        mOuyaKeyMap.add(new KeyBinding(MotionEvent.AXIS_LTRIGGER, 158, 20));
        mOuyaKeyMap.add(new KeyBinding(MotionEvent.AXIS_RTRIGGER, 440, 20));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_A, 466, 170));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_B, 508, 130));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_X, 423, 130));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_Y, 465, 88));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_UP, 220, 185));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_DOWN, 220, 246));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_LEFT, 192, 214));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_RIGHT, 250, 214));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_L1, 158, 61));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_L2, 158, 20));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_R1, 440, 61));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_R2, 440, 20));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_MODE, 306, 252));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_THUMBL, 138, 127));
        mOuyaKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_THUMBR, 390, 216));

        mPs4KeyMap.add(new KeyBinding(MotionEvent.AXIS_X, 336, 338));
        mPs4KeyMap.add(new KeyBinding(MotionEvent.AXIS_Z, 650, 338));
        mPs4KeyMap.add(new KeyBinding(MotionEvent.AXIS_HAT_X, 188, 203));
        mPs4KeyMap.add(new KeyBinding(MotionEvent.AXIS_LTRIGGER, 197, 20));
        mPs4KeyMap.add(new KeyBinding(MotionEvent.AXIS_RTRIGGER, 790, 20));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_A, 797, 274));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_B, 869, 204));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_X, 724, 204));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_Y, 797, 133));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_UP, 192, 148));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_DOWN, 192, 255));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_LEFT, 138, 202));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_RIGHT, 244, 202));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_L1, 197, 68));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_L2, 197, 20));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_R1, 790, 68));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_R2, 790, 20));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_SELECT, 293, 106));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_START, 691, 106));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_MODE, 493, 340));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_THUMBL, 338, 336));
        mPs4KeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_THUMBR, 648, 336));

        mShieldKeyMap.add(new KeyBinding(MotionEvent.AXIS_X, 308, 280));
        mShieldKeyMap.add(new KeyBinding(MotionEvent.AXIS_Z, 575, 280));
        mShieldKeyMap.add(new KeyBinding(MotionEvent.AXIS_HAT_X, 204, 173));
        mShieldKeyMap.add(new KeyBinding(MotionEvent.AXIS_LTRIGGER, 207, 24));
        mShieldKeyMap.add(new KeyBinding(MotionEvent.AXIS_RTRIGGER, 670, 24));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_A, 677, 226));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_B, 736, 171));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_X, 615, 169));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_Y, 673, 116));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_UP, 204, 133));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_DOWN, 202, 207));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_LEFT, 158, 170));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_DPAD_RIGHT, 249, 169));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_L1, 207, 70));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_L2, 207, 24));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_R1, 670, 70));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_R2, 670, 24));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_START, 442, 400));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_THUMBL, 308, 280));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BUTTON_THUMBR, 575, 280));
        mShieldKeyMap.add(new KeyBinding(KeyEvent.KEYCODE_BACK, 370, 400));

        // The modes are built last because GameplayMode builds a BoatCraft, and that loads its
        // bitmap through getImgResource. That call needs mSingletonSurface and mImgMap to be set
        // already.
        mMode = GameMode.MAIN_MENU;
        mMainMenu = new MainMenu();
        mGameplayMode = new GameplayMode();
    }


    /**
     * A key or axis code, plus the position in a controller picture where its state indicator is
     * drawn.
     */
    class KeyBinding {
        int keyCode;
        int x;
        int y;
        KeyBinding(int kc, int x, int y) {
            this.keyCode = kc;
            this.x = x;
            this.y = y;
        }
    }
    /**
     * Field initializers run before the constructor body, so these lists exist when the
     * constructor fills them.
     */
    private ArrayList<KeyBinding> mOuyaKeyMap = new ArrayList<>();
    private ArrayList<KeyBinding> mPs4KeyMap = new ArrayList<>();
    private ArrayList<KeyBinding> mShieldKeyMap = new ArrayList<>();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Converts wall-clock milliseconds to seconds, so a 20 ms gap gives 0.02. The first frame
        // is measured from when the field was initialised.
        long now = System.currentTimeMillis();
        double elapsed = (now - mLastMoveMillis) * 0.001;
        mLastMoveMillis = now;

        switch (mMode) {
            case MAIN_MENU:
                mMainMenu.move(elapsed);
                mMainMenu.draw(canvas);
                break;
            case GAMEPLAY:
                mGameplayMode.move(elapsed);
                mGameplayMode.draw(canvas);
        }

    }

    /**
     * Draws the controller picture stretched into the rectangle x, y, w, h, then places a dot for
     * each binding. The dot position is scaled from the picture's maxX by maxY pixel space. For
     * example, b.x = 336 with w equal to half of maxX lands at x + 168. Sticks and triggers move
     * their dot 10 px per unit of axis value, and the hat moves it 20 px. Held buttons show a
     * yellow dot. An axis entry with no reading yet falls through to the button check. Each branch
     * changes the colour of the shared mPaint.
     */
    private void drawGamepad(Canvas c, ArrayList<KeyBinding> map, Bitmap img, int x, int y, int w, int h, int maxX, int maxY) {
        if (img != null) {
            c.drawBitmap(img, new Rect(0, 0, img.getWidth(), img.getHeight()), new Rect(x, y, x + w, y + h), mPaint);
        }

        for (KeyBinding b : map) {
            // AXIS_Y can be read without a check because onGenericMotionEvent always stores all
            // eight axes together.
            if (b.keyCode == MotionEvent.AXIS_X && mAxes.containsKey(b.keyCode)) {
                double dx = x + (float) b.x * w / maxX + 10 * mAxes.get(MotionEvent.AXIS_X);
                double dy = y + (float) b.y * h / maxY + 10 * mAxes.get(MotionEvent.AXIS_Y);
                mPaint.setColor(Color.GREEN);
                c.drawCircle((float) dx, (float) dy, 10, mPaint);
            }
            else
            if (b.keyCode == MotionEvent.AXIS_Z && mAxes.containsKey(b.keyCode)) {
                double dx = x + (float) b.x * w / maxX + 10 * mAxes.get(MotionEvent.AXIS_Z);
                double dy = y + (float) b.y * h / maxY + 10 * mAxes.get(MotionEvent.AXIS_RZ);
                mPaint.setColor(Color.MAGENTA);
                c.drawCircle((float) dx, (float) dy, 10, mPaint);
            }
            else
            if (b.keyCode == MotionEvent.AXIS_LTRIGGER && mAxes.containsKey(b.keyCode)) {
                double dx = x + (float) b.x * w / maxX;
                double dy = y + (float) b.y * h / maxY + 10 * mAxes.get(MotionEvent.AXIS_LTRIGGER);
                mPaint.setColor(Color.CYAN);
                c.drawCircle((float) dx, (float) dy, 10, mPaint);
            } else
            if (b.keyCode == MotionEvent.AXIS_RTRIGGER && mAxes.containsKey(b.keyCode)) {
                double dx = x + (float) b.x * w / maxX;
                double dy = y + (float) b.y * h / maxY + 10 * mAxes.get(MotionEvent.AXIS_RTRIGGER);
                mPaint.setColor(Color.CYAN);
                c.drawCircle((float) dx, (float) dy, 10, mPaint);
            } else
            if (b.keyCode == MotionEvent.AXIS_HAT_X && mAxes.containsKey(b.keyCode)) {
                double dx = x + (float) b.x * w / maxX + 20 * mAxes.get(MotionEvent.AXIS_HAT_X);
                double dy = y + (float) b.y * h / maxY + 20 * mAxes.get(MotionEvent.AXIS_HAT_Y);
                mPaint.setColor(Color.CYAN);
                c.drawCircle((float) dx, (float) dy, 10, mPaint);
            } else
            if (mButtons.containsKey(b.keyCode) && mButtons.get(b.keyCode)) {
                double dx = x + (float) b.x * w / maxX;
                double dy = y + (float) b.y * h / maxY;
                mPaint.setColor(Color.YELLOW);
                c.drawCircle((float) dx, (float) dy, 10, mPaint);
            }
        }
    }

    /**
     * Both maps are keyed by Android key or axis code. A missing key means no event has arrived
     * for it, and a released button stays in the map as false.
     */
    private HashMap<Integer, Boolean> mButtons = new HashMap<>();
    private HashMap<Integer, Float> mAxes = new HashMap<>();

    /**
     * Only joystick-source move events are stored, with all eight axes written in one go. Every
     * other motion event goes to the default handling.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        int action = event.getAction();
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != 0 &&
                action == MotionEvent.ACTION_MOVE)
        {
            mAxes.put(MotionEvent.AXIS_X, event.getAxisValue(MotionEvent.AXIS_X));
            mAxes.put(MotionEvent.AXIS_Y, event.getAxisValue(MotionEvent.AXIS_Y));
            mAxes.put(MotionEvent.AXIS_Z, event.getAxisValue(MotionEvent.AXIS_Z));
            mAxes.put(MotionEvent.AXIS_RZ, event.getAxisValue(MotionEvent.AXIS_RZ));
            mAxes.put(MotionEvent.AXIS_HAT_X, event.getAxisValue(MotionEvent.AXIS_HAT_X));
            mAxes.put(MotionEvent.AXIS_HAT_Y, event.getAxisValue(MotionEvent.AXIS_HAT_Y));
            mAxes.put(MotionEvent.AXIS_LTRIGGER, event.getAxisValue(MotionEvent.AXIS_LTRIGGER));
            mAxes.put(MotionEvent.AXIS_RTRIGGER, event.getAxisValue(MotionEvent.AXIS_RTRIGGER));

            return true;
        }
        return super.onGenericMotionEvent(event);
    }


    /**
     * Holds the code of the most recent key press or release, with auto-repeats skipped.
     */
    private int mLastKeycode = -1;

    /**
     * Auto-repeat events are skipped, so only the first press is recorded. Returning true marks
     * every key as handled by this view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getRepeatCount() == 0) {
            mButtons.put(keyCode, true);
            mLastKeycode = keyCode;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mButtons.put(keyCode, false);
        mLastKeycode = keyCode;
        return true;
    }
}
