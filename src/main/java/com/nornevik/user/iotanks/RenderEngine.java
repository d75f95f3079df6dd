/*
 * Owns the OpenGL setup and per-frame drawing. openGLSetup sets global GL state, fills the static
 * shader registry, creates the 2D and 3D renderers, then lets each game state set up its graphics;
 * render asks only active game states to draw themselves. surfaceChanged must follow openGLSetup,
 * since it forwards the new size to both renderers.
 */
package com.nornevik.user.iotanks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Display;

import java.util.HashMap;

public class RenderEngine {
    GameEngine gameEngine;
    private Renderer2D renderer2D;
    private Renderer3D renderer3D;

    int screenWidth,screenHeight;
    float screenRatio;

    /**
     * Static registries shared by all code that looks shaders up by name; init replaces both maps,
     * which drops any earlier entries.
     */
    public static HashMap<String, Shader> shaderManager, commonFilters;

    public static void init()
    {
        shaderManager = new HashMap<String, Shader>();
        commonFilters = new HashMap<String, Shader>();
        shaderManager.put("defaultShader", new ModelShader(Util.readAsset("default3D.vs"), Util.readAsset("default3D.fs")));
    }

    public static Shader getDefaultShader() {
        return shaderManager.get("defaultShader");
    }




    public RenderEngine(GameEngine gameEngine){
        this.gameEngine=gameEngine;
    }

    public void clear(Vector3f backgroundColor){
        GLES20.glClearColor(backgroundColor.x, backgroundColor.y, backgroundColor.z, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public void clear(Vector3f backgroundColor, float alpha){
        GLES20.glClearColor(backgroundColor.x, backgroundColor.y, backgroundColor.z, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public void render(){
        // Inactive states are skipped entirely, so they draw nothing that frame.
        for(GameState state:gameEngine.getGameStates()){
            if(state.isActive()) {
                state.render(this);
            }
        }
    }

    public void surfaceChanged(int screenWidth,int screenHeight){
        this.screenWidth=screenWidth;
        this.screenHeight=screenHeight;
        // Width over height; e.g. 1920x1080 gives about 1.78.
        screenRatio=(float)this.screenWidth/this.screenHeight;
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
        gameEngine.getGameStates();

        renderer3D.surfaceChanged(screenWidth,screenHeight);
        renderer2D.surfaceChanged(screenWidth,screenHeight);

    }

    public void openGLSetup(Activity activity, Context context){
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
        this.screenHeight = size.y;

        Log.i("myTag", Integer.toString(GLES20.glGetError()));

        // Standard alpha blending: the output is src*alpha plus dest*(1-alpha).
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        Log.i("myTag", Integer.toString(GLES20.glGetError()));


        // init must run before Renderer3D.openGLSetup, which adds shadowPass to the registry, and
        // before the states set up graphics that look shaders up by name.
        init();
        renderer2D=new Renderer2D();
        renderer2D.openGLSetup(context);
        renderer3D=new Renderer3D(this);
        renderer3D.openGLSetup(activity,context);
        for(GameState state:gameEngine.getGameStates()){
            state.graphicsSetup(this);
        }
        Log.i("myTag", Integer.toString(GLES20.glGetError()));
    }

    Renderer2D getRenderer2D() {
        return renderer2D;
    }

    Renderer3D getRenderer3D() {
        return renderer3D;
    }

}
