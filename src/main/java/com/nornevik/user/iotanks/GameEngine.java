/*
 * Central hub that keeps an ordered list of GameState objects and forwards lifecycle, input,
 * activity results and surface changes to them, while delegating GL setup and drawing to a
 * RenderEngine. update and render each keep a per-second counter; update does nothing for states
 * until openGLSetup sets ready, and then calls onBegin once on each active state before its first
 * update.
 */
package com.nornevik.user.iotanks;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

public class GameEngine {
    boolean adEnabled = true;
    boolean showInterstitial = false;
    boolean finishedLoading = false;
    int fpsCounter = 0;
    int fps = 0;
    long systemTimer = 0;
    String errorLog = "";
    long fpsTimer;
    boolean ready = false;
    int upsCounter = 0;
    long upsTimer = 0;
    int ups = 0;
    public MainActivity activity;
    public SurfaceView glSurfaceView;
    int screenWidth;
    int screenHeight;
    private ArrayList<GameState> gameStates;
    public Context context;
    private Random random;
    private RenderEngine renderEngine;
    private Thread gameLoopThread;
    public <T extends GameState> T addGameState(T state) {
        gameStates.add(state);
        return state;
    }
    public GameState findGameState(String name) {
        for (GameState state:gameStates) {
            // Null-safe name match; with duplicate names the earliest added state wins, and null
            // comes back when none match.
            if (name == null ? state.name == null : name.equals(state.name)) {
                return state;
            }
        }
        return null;
    }
    ArrayList<GameState> getGameStates() {
        return gameStates;
    }
    public GameEngine(Context context, MainActivity activity) {
        this.context = context;
        this.activity = activity;
        // Stores the activity in a static field of Util, shared across the process.
        Util.activity = this.activity;
        renderEngine = new RenderEngine(this);

        gameStates = new ArrayList<GameState>();
        this.random = new Random();
        systemTimer = System.currentTimeMillis();



    }
    public void surfaceChanged(int width, int height) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Sizes come from the default display rather than the arguments, and every state is told,
        // active or not.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        renderEngine.surfaceChanged(screenWidth, screenHeight);
        for (GameState state: getGameStates()) {
            state.onSurfaceChanged();
        }



    }
    public void openGLSetup() {
        renderEngine.openGLSetup(activity, context);
        ready = true;

    }
    public void input(MotionEvent event) {
        for (GameState state:gameStates) {
            if (state.isActive()) {
                state.input(event);
            }
        }

    }
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (GameState state:gameStates) {
            if (state.isActive()) {
                state.onActivityResult(requestCode,resultCode,data);
            }
        }

    }
    void init() {
        for (GameState state : gameStates) {
            state.init();
        }
        adEnabled = true;
        systemTimer = System.currentTimeMillis();
    }
    public void start() {
        this.init();
    }
    public void update(float delta) {

        upsCounter++;
        long systemTime = System.currentTimeMillis();
        // upsTimer starts at 0, so the first call already passes 1000 ms and sets ups to 1; after
        // that ups holds the calls counted in the last second.
        if (systemTime-upsTimer > 1000) {
            ups = upsCounter;
            upsCounter = 0;
            upsTimer = systemTime;
        }
        // Counting happens before this check, so ups also reflects calls made before GL setup
        // finished.
        if (ready != true)
            return;
        for (GameState state:gameStates) {
            if (state.isActive()) {
                // begun is shared with GameState.setActive, so onBegin runs once per state,
                // whichever path reaches it first.
                if (!state.begun) {
                    state.onBegin();
                    state.begun = true;
                }

                state.update(delta);
            }
        }

    }
    public void render() {

        fpsCounter++;
        long systemTime = System.currentTimeMillis();
        if (systemTime-fpsTimer > 1000) {
            fps = fpsCounter;
            fpsCounter = 0;
            fpsTimer = systemTime;

        }


        renderEngine.render();


    }
    RenderEngine getRenderEngine() {
        return renderEngine;
    }
}
