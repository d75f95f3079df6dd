/*
 * Creates an offscreen framebuffer with a nearest-filtered RGBA colour texture and either a
 * sampleable depth texture or a 16-bit depth renderbuffer, then lets callers switch drawing
 * between it and the screen. All calls need a current GLES 2.0 context on the calling thread, and
 * the constructor leaves the default framebuffer bound.
 */
package com.nornevik.user.iotanks;

import android.opengl.GLES20;
import android.util.Log;

public class FrameBuffer {
    private int frameBuffer;
    public int colorTexture;
    /**
     * The constructor fills only one of depthBuffer and depthTexture; the other stays 0, so
     * getDepthTexture wraps 0 when no depth texture was asked for.
     */
    private int depthBuffer;
    public int depthTexture;
    int width;
    int height;

    public FrameBuffer(int width, int height, boolean useDepthTexture) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        this.width = width;
        this.height = height;
        // createFrameBuffer binds the new framebuffer, and every attach call below relies on that
        // binding.
        this.frameBuffer = createFrameBuffer();
        if (useDepthTexture) {
            this.depthTexture = createDepthTextureAttachment(width,height);
        } else {
            this.depthBuffer = createDepthBufferAttachment(width,height);
        }

        this.colorTexture = createTextureAttachment(width,height);
        // An incomplete framebuffer is only logged with its status and error code; construction
        // still completes.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.i("myTag", "Error creating frame buffer: " + Integer.toString(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)) + " " + Integer.toString(GLES20.glGetError()));
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);

    }

    public Texture getTexture() {
        // Each call wraps the same GL name in a new Texture object.
        return new Texture(colorTexture);
    }
    public Texture getDepthTexture() {
        return new Texture(depthTexture);
    }

    public void bindFrameBuffer() {
        bindFrameBuffer(frameBuffer,width,height);
    }

    public void unbindCurrentFrameBuffer(int screenWidth, int screenHeight) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0,0,screenWidth,screenHeight);
        // glFinish blocks until all queued GL work, including the offscreen pass, has completed.
        GLES20.glFinish();
    }

    private void bindFrameBuffer(int frameBuffer, int width, int height) {
        // Unbinds the 2D texture before binding the target, and the viewport switches to the
        // buffer's own size so drawing fills it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,frameBuffer);
        GLES20.glViewport(0,0,width,height);
    }

    private int createFrameBuffer() {
        int[] rt = new int[1];
        GLES20.glGenFramebuffers(1,rt,0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,rt[0]);
        return rt[0];
    }
    private int createTextureAttachment(int width, int height) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1,texture,0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // Null data allocates width by height storage with no initial contents.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
        Log.i("myTag", "glError: " + Integer.toString(GLES20.glGetError()));

        return texture[0];
    }
    private int createDepthTextureAttachment(int width, int height) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texture[0]);
        Log.i("myTag", "glError depth: " + Integer.toString(GLES20.glGetError()));
        // A GL_DEPTH_COMPONENT texture with GL_UNSIGNED_INT needs the OES_depth_texture extension
        // under GLES 2.0.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_DEPTH_COMPONENT, width, height, 0, GLES20.GL_DEPTH_COMPONENT, GLES20.GL_UNSIGNED_INT, null);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        Log.i("myTag", "glError depth: " + Integer.toString(GLES20.glGetError()));
        // The texture is unbound before attaching; the attachment uses the name, not the binding.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
        Log.i("myTag", "glError depth: " + Integer.toString(GLES20.glGetError()));
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_TEXTURE_2D, texture[0], 0);
        return texture[0];

    }
    public void cleanUp() {

    }

    private int createDepthBufferAttachment(int width, int height) {
        int[] renderbuffer = new int[1];
        GLES20.glGenRenderbuffers(1,renderbuffer,0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,renderbuffer[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,GLES20.GL_RENDERBUFFER, renderbuffer[0]);
        return renderbuffer[0];
    }
    /**
     * An alternative colour target: an RGBA4 renderbuffer on attachment 0, which, unlike the
     * texture, cannot be sampled.
     */
    private int createColorBufferAttachment(int width, int height) {
        int[] renderbuffer = new int[1];
        GLES20.glGenRenderbuffers(1,renderbuffer,0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,renderbuffer[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_RGBA4, width, height);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_RENDERBUFFER, renderbuffer[0]);
        return renderbuffer[0];
    }
}
