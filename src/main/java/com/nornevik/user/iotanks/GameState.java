/*
 * Base class for one game screen: every hook is a no-op for subclasses to override, and setActive
 * turns active changes into onBegin, onResumed and onPaused calls.
 */
package com.nornevik.user.iotanks;

import android.content.Intent;
import android.view.MotionEvent;

public class GameState   {
    boolean begun = false;
    String name;
    /**
     * Starts true, so a state active from the start gets no onResumed; its onBegin comes from
     * GameEngine.update.
     */
    private boolean active = true;
    private GameEngine gameEngine;
    void update(float delta) {

    }
    public GameState(String name, GameEngine gameEngine) {
        this.name = name;
        this.gameEngine = gameEngine;
    }
    String getName() {
        return this.name;
    }
    boolean isActive() {
        return active;
    }
    public void setActive(boolean a) {
        if (a && !active) {
            if (!begun) {
                this.onBegin();
                begun = true;
            }
            onResumed();
        }
        this.active = a;

        // Deactivating calls onPaused every time, even when the state was already inactive.
        if (!a) {
            onPaused();
        }


    }
    public GameEngine getGameEngine() {
        return gameEngine;
    }
  public RenderEngine getRenderEngine() {
        return gameEngine.getRenderEngine();
    }
    void input(MotionEvent e) {

    }
    void onBegin() {

    }
    void init() {

    }
    void graphicsSetup(RenderEngine renderEngine) {

    }
    void render(RenderEngine renderEngine) {

    }
    void onResumed() {

    }
    void onPaused() {

    }
    void onSurfaceChanged() {

    }
    void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }
}
