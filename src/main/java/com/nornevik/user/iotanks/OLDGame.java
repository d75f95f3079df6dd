/*
 * Holds game state: the world and penguin models, joystick and view-control input, FPS counters,
 * the difficulty setting and the screen size. The constructor creates the input vectors and the
 * random source and starts systemTimer, while surfaceChanged records the new screen size and
 * aspect ratio and resizes the GL viewport.
 */
package com.nornevik.user.iotanks;

import android.content.Context;
import android.opengl.GLES20;
import android.view.SurfaceView;

import java.util.Random;

public class OLDGame {
    boolean adEnabled = true;
    public Context context;
    public MainActivity activity;
    private Random random;
    private Thread gameLoopThread;
    boolean finishedLoading = false;
    Model world, penguin;
    int fpsCounter = 0;
    int fps = 0;
    private Scene3D scene3D;
    private Texture texture;
    private VertexData VertexData;

    public int screenWidth = 0, screenHeight = 0;
    private float screenRatio = 0;

    long fpsTimer;

    //Joystick variables

    private Texture joystickTexture, joystickTexture2;
    private VertexData joystickVertexData;
    private boolean joyStickIsDown = false;
    private Vector2f  joyPos, joyDirection, joyDirNormalized;
    private float joyStickStrength = 0;
    private int joyStickPointerID = -1;

    private int viewPointerID = -1;
    private boolean viewEnabled = false;
    private Vector2f viewDirNormalized;
    private float viewStrength = 0;

    int difficulty = 0;

    long systemTimer = 0;

    String errorLog = "";

    float frame = 0;
    public SurfaceView glSurfaceView;
    public FontRenderer fontRenderer;
    public OLDGame(Context context, MainActivity activity){
        this.context = context;
        this.activity = activity;
        joyPos = new Vector2f();
        joyDirNormalized = new Vector2f();
        joyDirection = new Vector2f();
        random = new Random();
        viewDirNormalized = new Vector2f();

        systemTimer = System.currentTimeMillis();
    }
    /**
     * glViewport needs a current GL context, so this must run on the GL thread. The float cast
     * avoids integer division: 1920×1080 gives a ratio of about 1.78 rather than 1.
     */
    public void surfaceChanged(int width, int height) {

        screenWidth = width;
        screenHeight = height;
        screenRatio = (float) screenWidth / screenHeight;
        GLES20.glViewport(0, 0, width, height);
    }

}
