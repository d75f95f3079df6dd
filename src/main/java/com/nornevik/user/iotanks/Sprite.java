/*
 * Builds a two-triangle quad once, from minus to plus the half size around its origin, and
 * rebuilds it whenever openGLSetup runs again. Each render translates the quad to pos, hands that
 * matrix to the 2D renderer, binds the texture and draws with the renderer's shader.
 */
package com.nornevik.user.iotanks;

import android.renderscript.Matrix4f;

/**
 * A textured quad at a pixel position. size is the half extent; a negative x mirrors the image.
 */
public class Sprite extends Renderer2D.Renderable2D {
    Vector3f pos;
    Vector2f size;
    Texture texture;
    private VertexData quad;

    public Sprite(Vector3f pos, Vector2f size, Texture texture) {
        this.pos = pos;
        this.size = size;
        this.texture = texture;
        openGLSetup();
    }

    @Override
    public void openGLSetup() {
        // The v coordinate is 1 along the -size.y edge and 0 along +size.y, so the bitmap's top
        // row, which texImage2D puts at v 0, lands at the top of the quad.
        quad = new VertexData(new float[]{
                -size.x, -size.y, 0,
                size.x, -size.y, 0,
                -size.x, size.y, 0,
                -size.x, size.y, 0,
                size.x, size.y, 0,
                size.x, -size.y, 0,
        }, new float[]{
                0, 1,
                1, 1,
                0, 0,
                0, 0,
                1, 0,
                1, 1,
        });
    }

    @Override
    public void render(Renderer2D renderer2D) {
        // A fresh translation-only matrix is built each draw, so a change to pos shows on the next
        // frame and no rotation or scale is applied.
        Matrix4f model = new Matrix4f();
        model.loadTranslate(pos.x, pos.y, pos.z);
        renderer2D.setModel(model);
        texture.bind();
        quad.draw(renderer2D.shader);
    }
}
