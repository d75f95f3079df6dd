/*
 * Drives the GameEngine from the GL thread: engine setup when the surface is created, size changes
 * forwarded, and on each frame update(delta) followed by render.
 */
package com.nornevik.user.iotanks;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRenderer implements GLSurfaceView.Renderer {
    long time;
    boolean firstFrame = true;
    float delta = 1;
    private GameEngine gameEngine;
    public MyGLRenderer(GameEngine game){
        gameEngine = game;
    }
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        gameEngine.openGLSetup();
    }

    public void onDrawFrame(GL10 gl) {
        // Delta is elapsed milliseconds divided by 16.666, so 33 ms gives about 1.98. The first
        // frame keeps the starting value of 1.
        if (!firstFrame) {
            long t = System.currentTimeMillis();
            int dif = (int) (t - time);
            // delta of 1 corresponds to a 60 fps frame
            delta = dif / 16.666f;
        }
        // Long stalls are capped at 5 frames; a negative gap, as when the clock steps back, falls
        // back to 1.
        if (delta > 5f)
            delta = 5f;
        if (delta < 0f)
            delta = 1f;
        time = System.currentTimeMillis();
        gameEngine.update(delta);
        gameEngine.render();
        firstFrame = false;
    }
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        gameEngine.surfaceChanged(width,height);
    }

}
