package com.nornevik.user.iotanks;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches MainActivity under Robolectric and plays the device's part: media info for the sounds,
 * the GL thread's renderer callbacks, the main looper's time and touches.
 */
class GameHost {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final GameEngine engine;
    final MyGLRenderer renderer;

    GameHost() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        engine = engineOf(activity);
        renderer = new MyGLRenderer(engine);
    }

    static GameEngine engineOf(MainActivity activity) {
        try {
            Field field = MainActivity.class.getDeclaredField("gameEngine");
            field.setAccessible(true);
            return (GameEngine) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The GL surface is created and sized to the display. */
    GameHost surface() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, display.getWidth(), display.getHeight());
        return this;
    }

    /** Lets the main looper run for the given time. */
    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The renderer's frames, each with a fixed delta of one 60 fps frame. */
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            engine.update(1f);
            engine.render();
        }
    }

    MainGameState mainGame() {
        return (MainGameState) engine.findGameState("MainGameState");
    }

    MenuState menu() {
        return (MenuState) engine.findGameState("MenuState");
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.onTouchEvent(event);
        event.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }
}
