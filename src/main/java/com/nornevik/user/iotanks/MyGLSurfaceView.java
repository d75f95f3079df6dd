/*
 * Builds the game's drawing surface: an OpenGL ES 2.0 context requested with 8 bits for each of
 * red, green, blue and alpha, a 24-bit depth buffer and no stencil buffer. The context is kept
 * across pauses, and drawing is delegated to a MyGLRenderer bound to the given GameEngine.
 */
package com.nornevik.user.iotanks;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class MyGLSurfaceView extends GLSurfaceView{
    public MyGLSurfaceView(Context context, GameEngine game){
        super(context);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8,8,8,8,24,0);
        setPreserveEGLContextOnPause(true);
        setRenderer(new MyGLRenderer(game));
    }

    /**
     * Asks EGL for an ES 2.0 RGB config with 8-bit channels, a 16-bit depth buffer and 4x
     * multisampling. Only one config is requested, and null is returned when EGL matches none.
     */
    class MyConfigChooser implements EGLConfigChooser {

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            final int [] attributes = {
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE,16,
                EGL10.EGL_SAMPLE_BUFFERS,1,
                        EGL10.EGL_SAMPLES,4,
                        EGL10.EGL_NONE,
                    };
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];

                egl.eglChooseConfig(display, attributes, configs, 1, numConfigs);

                if (numConfigs[0] == 0) {
                    return null;
                } else {
                    return configs[0];
                }
        }
    }

}
