/*
 * Stands in for the Android host: launches MainActivity through Robolectric, takes the first child
 * of the content view as the GameSurface, fires its surface holder callbacks by hand and builds
 * key and joystick events for it, while get reads private game fields by reflection.
 */
package com.altezo.gamejam2;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the start and the tests: launches MainActivity, tells its GameSurface
 * that its surface exists or is gone, and dispatches pad events to that view.
 */
class Host {
    /**
     * setup() runs the activity through create, start and resume, so the content view exists when
     * the next field reads it.
     */
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final GameSurface surface =
            (GameSurface) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    void surfaceCreated() {
        // Robolectric's fake holder keeps the callbacks the view registered, and each is called in
        // turn.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    void surfaceDestroyed() {
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
    }

    boolean key(int action, int keyCode) {
        return surface.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    /**
     * Builds a one-pointer ACTION_MOVE event holding values[i] under axes[i]; values needs at
     * least as many entries as axes.
     */
    boolean motion(int source, int[] axes, float... values) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        for (int i = 0; i < axes.length; i++) {
            coords.setAxisValue(axes[i], values[i]);
        }
        return surface.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1, 1, 0, 0, source, 0));
    }

    boolean stick(float x, float y) {
        return motion(InputDevice.SOURCE_JOYSTICK, new int[] {MotionEvent.AXIS_X, MotionEvent.AXIS_Y}, x, y);
    }

    /** Reads a field that the game keeps private. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class, so a superclass field throws
        // NoSuchFieldException; a wrong type fails only where the caller uses the result.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }
}
