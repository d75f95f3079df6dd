/*
 * Draws screen-space sprites, meshes and text through one 2D shader, with an orthographic
 * projection in pixels that is rebuilt on each surface change. openGLSetup must run first, because
 * every other method binds that shader.
 */
package com.nornevik.user.iotanks;

import android.content.Context;
import android.renderscript.Matrix4f;

public class Renderer2D {
    Matrix4f model;
    Matrix4f view;
    Shader shader;
    int screenWidth, screenHeight;
    FontRenderer fontRenderer = new FontRenderer();

    /**
     * Base class for 2D items; type is stored for whoever reads it, and renderer2D is filled in by
     * set.
     */
    public static abstract class Renderable2D {
        int type;
        Renderer2D renderer2D;

        void setType(int type) {
            this.type=type;
        }

        void set(Renderer2D renderer2D, int type) {
            this.renderer2D = renderer2D;
            this.type = type;
        }

        public abstract void render(Renderer2D renderer2D);
        public abstract void openGLSetup();
    }

    Renderer2D(){

    }

    void renderSprite(Sprite sprite){
        shader.bind();
        sprite.render(this);
    }

    void renderMesh(Mesh mesh) {
        shader.bind();
        mesh.setShaderUniforms(shader);
        mesh.render(shader);
        // Turns texturing back on after the mesh draws, whatever the mesh's uniforms set.
        shader.setUniform1i("textureEnabled", 1);
    }

    void renderText(Text text){
        shader.bind();
        fontRenderer.renderText(this, text);
    }

    void openGLSetup(Context context){
        shader = new Shader(Util.readAsset("default2D.vs"), Util.readAsset("default2D.fs"));
        shader.bind();
        // The sampler reads texture unit 0, the unit RenderEngine makes active.
        shader.setUniform1i("u_Texture", 0);
        shader.setUniform1i("textureEnabled", 1);

        fontRenderer.openGLSetup(context);

        Matrix4f model = new Matrix4f();
        model.loadIdentity();
        setModel(model);
        Matrix4f view = new Matrix4f();
        view.loadIdentity();
        setView(view);
    }

    void surfaceChanged(int width, int height){
        this.screenWidth=width;
        this.screenHeight=height;

        Matrix4f ortho = new Matrix4f();
        // Maps pixel coordinates with (0,0) at the bottom left onto the screen; e.g. x=width lands
        // on the right edge.
        ortho.loadOrtho(0.0f, screenWidth, 0.0f, screenHeight, 5.0f, -5.0f);

        shader.bind();
        shader.setMat4Uniform("ortho", ortho);
    }

    void setModel(Matrix4f model) {
        // glUniform calls affect the bound program, so the shader is bound before each upload.
        shader.bind();
        this.model=model;
        shader.setMat4Uniform("model", this.model);
    }

    void setView(Matrix4f view) {
        shader.bind();
        this.view=view;
        shader.setMat4Uniform("view", this.view);
    }

}
