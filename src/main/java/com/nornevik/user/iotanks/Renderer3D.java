/*
 * Draws a 3D scene each frame. It first renders the scene's models into each environment map from
 * that map's own camera, then renders them again for the main view. openGLSetup builds the screen
 * and shadow shaders, the model renderer, two full-screen quads and a 512 by 512 shadow
 * environment map. It must run after RenderEngine.init, because it registers shadowPass in the
 * shared shader map.
 */
package com.nornevik.user.iotanks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;

import java.util.ArrayList;

public class Renderer3D {
    RenderEngine renderEngine;

    int screenWidth, screenHeight;
    float screenRatio;

    boolean surfaceHasChanged;
    VertexData screenMesh;
    VertexData screenMesh2;
    Shader shadowPass, screenShader;

    ModelRenderer modelRenderer;
    ArrayList<Shader> filters;
    FrameBuffer sceneFrameBuffer, bloomFrameBuffer, shadowBlurFrameBuffer, removeshadowbackgroundFrameBuffer;
    Shader removeshadowbackground, horizontalBlur;
    Texture cubeMap;

    EnvironmentMap shadowEnvironmentMap;

    Renderer3D(RenderEngine renderEngine){
        this.renderEngine=renderEngine;
    }

    public void renderScene(Scene3D scene){
        scene.updateScene();
        Vector3f backgroundColor = scene.world.backgroundColor;
        // This clear is skipped for scenes flagged noBackground.
        if (!scene.world.noBackground) {
            renderEngine.clear(backgroundColor);
        }
        scene.beginRender();
        scene.updateScene();
        // Each pass switches the active camera to the map's camera before drawing models into that
        // map.
        for (EnvironmentMap map : scene.environmentMaps) {
            scene.setActiveCamera(map.camera);
            map.beginRender();
            scene.renderSceneModels(modelRenderer);
            map.endRender(screenWidth,screenHeight);
        }
        scene.renderSceneModels(modelRenderer );

        scene.endRender();
    }

    int x=0;
    /**
     * Only stores the size and raises surfaceHasChanged; nothing is resized here.
     */
    public void surfaceChanged(int screenWidth,int screenHeight){
        this.screenWidth=screenWidth;
        this.screenHeight=screenHeight;
        screenRatio=(float)this.screenWidth/this.screenHeight;
        surfaceHasChanged=true;
    }

    void addFilter(Shader filter){

        // filters is created in openGLSetup, so this needs that call first.
        filters.add(filter);

    }

    public void openGLSetup(Activity activity, Context context) {
        screenShader = new Shader(Util.readAsset("screen.vs"), Util.readAsset("screen.fs"));
        screenShader.bind();
        screenShader.setUniform1i("u_Texture", 0);

        shadowPass = new Shader(Util.readAsset("shadow.vs"), Util.readAsset("shadow.fs"));
        shadowPass.bind();
        shadowPass.setUniform1i("u_Texture", 0);
        RenderEngine.shaderManager.put("shadowPass",shadowPass);

        modelRenderer = new ModelRenderer();
        modelRenderer.init();

        filters = new ArrayList<>();

        Log.i("myTag","test");

        Point size=new Point(1,1);

        // Two triangles cover normalized device coordinates -1..1 with UVs 0..1; screenMesh2 is
        // the same quad at z=-0.8.
        screenMesh = new VertexData(new float[]{
                -size.x, -size.y, 0,
                size.x, -size.y, 0,
                -size.x, size.y, 0,
                -size.x, size.y, 0,
                size.x, size.y, 0,
                size.x, -size.y, 0,
        }, new float[]{
                0, 0,
                1, 0,
                0, 1,
                0, 1,
                1, 1,
                1, 0,
        });
        screenMesh2= new VertexData(new float[]{
                -size.x, -size.y, -0.8f,
                size.x, -size.y, -0.8f,
                -size.x, size.y, -0.8f,
                -size.x, size.y, -0.8f,
                size.x, size.y, -0.8f,
                size.x, -size.y, -0.8f,
        }, new float[]{
                0, 0,
                1, 0,
                0, 1,
                0, 1,
                1, 1,
                1, 0,
        });


        Display display = activity.getWindowManager().getDefaultDisplay();
        // Overwrites size with the display size after the quads are built, so the quads keep their
        // ±1 corners.
        display.getSize(size);

        shadowEnvironmentMap = new EnvironmentMap(new Camera(30, 30,0,100),512,512,true);
        // The shadow depth texture stays bound on texture unit 5, apart from unit 0, which
        // u_Texture uses.
        shadowEnvironmentMap.getDepthTexture().bind(5);
    }
}
