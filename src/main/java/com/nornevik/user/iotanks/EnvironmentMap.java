/*
 * Wraps a FrameBuffer for render-to-texture: beginRender redirects drawing into it and clears it,
 * endRender restores the screen, and the results are read through the two textures.
 */
package com.nornevik.user.iotanks;

import android.opengl.GLES20;

public class EnvironmentMap {
    Texture texture;
    Texture depthTexture;
    Camera camera;

    FrameBuffer frameBuffer;
    EnvironmentMap(Camera camera, int width, int height, boolean shadowMap) {
        this.camera = camera;
        // shadowMap gives a sampleable depth texture; otherwise depthTexture wraps id 0.
        frameBuffer = new FrameBuffer(width,height,shadowMap);

        texture = frameBuffer.getTexture();
        depthTexture = frameBuffer.getDepthTexture();
    }
    void beginRender() {
        (new Texture(0)).bind();
        frameBuffer.bindFrameBuffer();
        GLES20.glClearColor(0,1,1,1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
    Texture getEnvironmentMapTexture() {
        return texture;
    }
    Texture getDepthTexture() {
        return depthTexture;
    }
    void endRender(int width, int height) {
        this.frameBuffer.unbindCurrentFrameBuffer(width,height);
    }
}
