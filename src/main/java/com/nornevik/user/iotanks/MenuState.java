/*
 * Runs a three-screen menu chosen by menuState: 1 is the main menu, 2 is tank customization and 3
 * is a color wheel for one tank part. render draws the current screen, and input hit-tests
 * touch-downs against the same positions createSprites lays out. input then switches screens,
 * recolors or changes the hat, or hands control to MainGameState or the multiplayer state. init
 * must run first, since it sets mainGame and the wheel bitmap used by render and input. onResumed
 * starts a pause that update counts down, and input ignores touches until it ends. A hat change is
 * recorded in input and applied on the next render.
 */
package com.nornevik.user.iotanks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Matrix4f;
import android.view.MotionEvent;

import java.util.Random;

public class MenuState extends GameState{

    /**
     * Used only in onResumed.
     */
    Random random = new Random();
    Sprite play;
    Sprite playAgain;
    Sprite customizeTank;
    Sprite multiplayer;
    Sprite back;
    Sprite background;
    Sprite arrow;
    Sprite arrow2;
    Sprite arrow3;
    Sprite arrow4;
    Sprite colorWheel;
    MainGameState mainGame;
    Bitmap bitmap;
    /**
     * 1 is the main menu, 2 is customization and 3 is the color wheel; any other value draws no
     * screen and ignores touches.
     */
    int menuState = 1;
    /**
     * A single quad reused for all three color swatches; its diffuse is overwritten just before
     * each swatch is drawn.
     */
    Mesh colorMesh;
    /**
     * Index into tankMeshes that the color wheel recolors; only 0, 1 or 3 is set.
     */
    int tankPart = 0;
    /**
     * Reduced by deltaTime in update; while it is above zero, input returns at once and render
     * hides the play buttons.
     */
    float pauseTimer = 0f;
    /**
     * Set by input and cleared by render, so setHat is called from the render path rather than
     * from touch handling.
     */
    boolean hatChange = false;
    /**
     * Degrees of Y rotation for the preview tank, raised by 2 on each customization frame, so the
     * spin speed follows the frame rate, not deltaTime.
     */
    float tankSpin = 0f;
    /**
     * Current hat index, kept in 0 to Player.NUMHATS - 1 by the wraparound in input.
     */
    int hat = 0;
    public MenuState(GameEngine gameEngine) {
        super("MenuState", gameEngine);
    }

    @Override
    void init() {
        // render and input both read mainGame, so nothing may call them before init.
        mainGame = (MainGameState) getGameEngine().findGameState("MainGameState");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling keeps the bitmap at its stored pixel size, so the pixel
        // coordinates computed in input index it directly.
        options.inScaled = false;
        bitmap = BitmapFactory.decodeResource(getGameEngine().context.getResources(), R.drawable.colorwheel, options);

    }

    @Override
    void onResumed() {
        // Input stays blocked until update has subtracted 180 worth of deltaTime.
        pauseTimer = 180;
        // One chance in five (20%) on each resume.
        if (random.nextInt(5) == 0) {
            getGameEngine().showInterstitial = true;
        }

    }

    @Override
    void onSurfaceChanged() {
        // Sprite positions and sizes come from the screen dimensions, so they are rebuilt whenever
        // those change.
        createSprites(getRenderEngine());
    }

    /**
     * scaleNum is the shorter screen side divided by 1080, e.g. 1920x1080 gives 1.0 and a 720x1280
     * portrait screen gives about 0.667; input computes the same factor for its hit boxes.
     */
    void createSprites(RenderEngine renderEngine){
        float scaleNum = 1f;
        // The square background takes its size from the longer screen side in both landscape and
        // portrait.
        if(renderEngine.screenWidth > renderEngine.screenHeight){
            scaleNum = renderEngine.screenHeight/1080f;
            background = new Sprite(new Vector3f(getRenderEngine().screenWidth / 2f, getRenderEngine().screenHeight / 2f, -1f), new Vector2f(getRenderEngine().screenWidth / 2f, getRenderEngine().screenWidth / 2f), new Texture(getGameEngine().context, R.drawable.background2));
        }else{
            scaleNum = renderEngine.screenWidth/1080f;
            background = new Sprite(new Vector3f(getRenderEngine().screenWidth / 2f, getRenderEngine().screenHeight / 2f, -1f), new Vector2f(getRenderEngine().screenHeight / 2f, getRenderEngine().screenHeight / 2f), new Texture(getGameEngine().context, R.drawable.background2));
        }
        // playAgain and play share one position and one hit box; render shows play with no game
        // running and playAgain once one is active.
        playAgain = new Sprite(new Vector3f(getRenderEngine().screenWidth / 2f, getRenderEngine().screenHeight / 3f, -3), new Vector2f(200f * scaleNum, 200f * scaleNum), new Texture(getGameEngine().context, R.drawable.playagain));
        play = new Sprite(new Vector3f(getRenderEngine().screenWidth / 2f, getRenderEngine().screenHeight / 3f, -3f), new Vector2f(200f * scaleNum, 200f * scaleNum), new Texture(getGameEngine().context, R.drawable.play));
        // Placed 130*scaleNum below play, the same offset that input checks.
        customizeTank = new Sprite(new Vector3f(getRenderEngine().screenWidth / 2f, getRenderEngine().screenHeight / 3f - (130f * scaleNum), -3f), new Vector2f(200f * scaleNum, 200f * scaleNum), new Texture(getGameEngine().context, R.drawable.customizetank));
        // Top right, clear of the title and the other buttons on landscape and portrait screens.
        multiplayer = new Sprite(new Vector3f(getRenderEngine().screenWidth - (220f * scaleNum), getRenderEngine().screenHeight - (90f * scaleNum), -3f), new Vector2f(200f * scaleNum, 200f * scaleNum), new Texture(getGameEngine().context, R.drawable.multiplayer));
        // The height/9.5 position matches the back hit box on the customization screen.
        back = new Sprite(new Vector3f(getRenderEngine().screenWidth / 2f, getRenderEngine().screenHeight / 9.5f, -3f), new Vector2f(200f * scaleNum, 200f * scaleNum), new Texture(getGameEngine().context, R.drawable.back));
        // input treats any touch within 400*scaleNum of this center as a touch on the wheel.
        colorWheel = new Sprite(new Vector3f(getRenderEngine().screenWidth / 2f, getRenderEngine().screenHeight / 2f, -3f), new Vector2f(400f * scaleNum, 400f * scaleNum), new Texture(getGameEngine().context, R.drawable.colorwheel));
        // arrow (hat down) and arrow3 have negative x sizes, opposite to arrow2 and arrow4 on the
        // other side; their centers are the points input measures touch distance from.
        arrow = new Sprite(new Vector3f(getRenderEngine().screenWidth / 4f, getRenderEngine().screenHeight / 1.7f, -3f), new Vector2f(-100f * scaleNum, 100f * scaleNum), new Texture(getGameEngine().context, R.drawable.arrow));
        arrow2 = new Sprite(new Vector3f(getRenderEngine().screenWidth / 1.33f, getRenderEngine().screenHeight / 1.7f, -3f), new Vector2f(100f * scaleNum, 100f * scaleNum), new Texture(getGameEngine().context, R.drawable.arrow));
        arrow3 = new Sprite(new Vector3f(getRenderEngine().screenWidth / 3.0f, getRenderEngine().screenHeight / 8.0f, -3f), new Vector2f(-50f * scaleNum, 30f * scaleNum), new Texture(getGameEngine().context, R.drawable.arrow));
        arrow4 = new Sprite(new Vector3f(getRenderEngine().screenWidth / 1.5f, getRenderEngine().screenHeight / 8.0f, -3f), new Vector2f(50f * scaleNum, 30f * scaleNum), new Texture(getGameEngine().context, R.drawable.arrow));

    }

    @Override
    void graphicsSetup(RenderEngine renderEngine) {
        createSprites(renderEngine);

        // Two triangles spanning -100 to 100, so a swatch is 200 units across before render scales
        // it; the texture v coordinates run from 1 at the bottom to 0 at the top.
        colorMesh = new Mesh(new VertexData(new float[]{
                -100f, -100, 0f,
                100f, -100f, 0f,
                -100f, 100f, 0f,
                -100f, 100f, 0f,
                100f, 100f, 0f,
                100f, -100f, 0f
        },  new float[]{
                0f, 1f,
                1f, 1f,
                0f, 0f,
                0f, 0f,
                1f, 0f,
                1f, 1f
        }), new Material("material"));
        // Starts black; render replaces this with a tank part's color before every swatch draw.
        colorMesh.material.addAttributes(new Material.AttributeVec4("diffuse", new Vector4f(0f, 0, 0, 1)));
    }

    @Override
    void update(float deltaTime) {
        pauseTimer -= deltaTime;
    }

    @Override
    void render(RenderEngine renderEngine) {
        // Unlike createSprites, this uses height/1080 and halves it on portrait screens: 1080x2340
        // gives 2340/1080 * 0.5 ≈ 1.083, and 1920x1080 gives 1.0.
        float scaleNum = renderEngine.screenHeight/1080f;
        if(renderEngine.screenWidth < renderEngine.screenHeight){
            scaleNum *= 0.5f;
        }

        // With a game active the screen is not cleared, so the menu is drawn over the game frame
        // already there.
        if(!mainGame.isActive()){//draw background
            renderEngine.clear(new Vector3f(0.0f, 0.5f, 0.5f));
            getRenderEngine().getRenderer2D().renderSprite(background);
        }

        if(hatChange){
            mainGame.playerClient.setHat(hat);
            hatChange = false;
        }

        if(menuState == 1){//render main menu
            // Set on every frame of screens 1 and 2; screen 3 is reached only from screen 2, so
            // there it stays true.
            mainGame.inMenu = false;
            if(!mainGame.isActive()){
                renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth/2f,renderEngine.screenHeight/1.35f, -5), "BUMPY\nTANKS",4f*scaleNum, true));
                renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth/2f,50f, -5), "sounds credit to sam sample, sounduser1, sounduser2",0.3f*scaleNum, true));
            }

            // A new Matrix4f is the identity, which clears the customization transforms so sprites
            // are drawn in screen coordinates.
            Matrix4f model = new Matrix4f();
            getRenderEngine().getRenderer2D().setModel(model);

            if (pauseTimer <= 0f) {//only render clickable buttons once the pause timer has run out
                if(!mainGame.isActive()) {
                    getRenderEngine().getRenderer2D().renderSprite(play);
                }else{
                    getRenderEngine().getRenderer2D().renderSprite(playAgain);
                }
            }

            getRenderEngine().getRenderer2D().renderSprite(customizeTank);
            getRenderEngine().getRenderer2D().renderSprite(multiplayer);
            getRenderEngine().getRenderer2D().renderSprite(arrow3);
            getRenderEngine().getRenderer2D().renderSprite(arrow4);

            // Label between arrow3 and arrow4: "joystick" when controlType is true, otherwise
            // "finger".
            renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth/2f, renderEngine.screenHeight/8.0f, -5),mainGame.controlType ? "joystick" : "finger",scaleNum*0.7f, true));
        }
        else if(menuState == 2) {//render tank customization menu
            mainGame.inMenu = true;
            // The three swatches at width/3, /2 and /1.5 on height/3 show the current colors of
            // tankMeshes 0, 1 and 3, where input's tap circles are centered.
            Matrix4f modelMatrix = new Matrix4f();
            modelMatrix.loadTranslate(renderEngine.screenWidth/3f, renderEngine.screenHeight/3f, -4);
            modelMatrix.scale(scaleNum, scaleNum, 1.0f);
            getRenderEngine().getRenderer2D().setModel(modelMatrix);
            colorMesh.material.setDiffuse(new Vector4f(mainGame.playerClient.tankMeshes.get(0).material.getDiffuse()));
            getRenderEngine().getRenderer2D().renderMesh(colorMesh);

            modelMatrix.loadTranslate(renderEngine.screenWidth/2f, renderEngine.screenHeight/3f, -4);
            modelMatrix.scale(scaleNum, scaleNum, 1.0f);
            getRenderEngine().getRenderer2D().setModel(modelMatrix);
            colorMesh.material.setDiffuse(new Vector4f(mainGame.playerClient.tankMeshes.get(1).material.getDiffuse()));
            getRenderEngine().getRenderer2D().renderMesh(colorMesh);

            modelMatrix.loadTranslate(renderEngine.screenWidth/1.5f, renderEngine.screenHeight/3f, -4);
            modelMatrix.scale(scaleNum, scaleNum, 1.0f);
            getRenderEngine().getRenderer2D().setModel(modelMatrix);
            colorMesh.material.setDiffuse(new Vector4f(mainGame.playerClient.tankMeshes.get(3).material.getDiffuse()));
            getRenderEngine().getRenderer2D().renderMesh(colorMesh);

            modelMatrix.loadTranslate(renderEngine.screenWidth/2f, renderEngine.screenHeight/1.8f, -4);
            // Matrix4f scale and rotate multiply on the right, so each vertex is first spun about
            // Y, then tilted -25 degrees about X, then scaled (depth flattened to 0.01) and then
            // translated.
            modelMatrix.scale(200f*scaleNum, 200f*scaleNum, 0.01f);
            modelMatrix.rotate(-25f, 1,0,0);
            tankSpin += 2f;
            modelMatrix.rotate(tankSpin, 0,1,0);
            getRenderEngine().getRenderer2D().setModel(modelMatrix);
            // Every tank mesh, index 2 included, uses the same spinning matrix, although only 0, 1
            // and 3 have swatches.
            for(int i = 0; i < mainGame.playerClient.tankMeshes.size(); i++) {
                getRenderEngine().getRenderer2D().renderMesh(mainGame.playerClient.tankMeshes.get(i));
            }

            // Only the first hat mesh is drawn, and only when the list exists.
            if(mainGame.playerClient.hatMeshes != null) {
                getRenderEngine().getRenderer2D().renderMesh(mainGame.playerClient.hatMeshes.get(0));//render hat
            }
            getRenderEngine().getRenderer2D().renderSprite(arrow);
            getRenderEngine().getRenderer2D().renderSprite(arrow2);
            getRenderEngine().getRenderer2D().renderSprite(back);
        }
        else if (menuState == 3){//render color wheel menu
            // Telling the user this matches input, which turns a touch outside the wheel radius
            // into black for the selected part.
            renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth/2f,renderEngine.screenHeight/1.35f, -5), "select outside for black",1f*scaleNum, true));
            getRenderEngine().getRenderer2D().renderSprite(colorWheel);
        }
    }

    @Override
    public void input(MotionEvent motionEvent) {
        if(pauseTimer > 0){return;}
        // The shorter-side factor matches createSprites, so the hit boxes follow the sprites
        // rather than render's own scale.
        float scaleNum = 1f;
        if(getGameEngine().screenWidth > getGameEngine().screenHeight){
            scaleNum = getGameEngine().screenHeight/1080f;
        }else{
            scaleNum = getGameEngine().screenWidth/1080f;
        }

        int w = getGameEngine().screenWidth;
        int h = getGameEngine().screenHeight;
        int actionMasked = motionEvent.getActionMasked();
        int actionIndex = motionEvent.getActionIndex();
        // With one pointer, index 0 is read regardless of getActionIndex.
        if(motionEvent.getPointerCount() == 1){
            actionIndex = 0;
        }
        int pointerId = motionEvent.getPointerId(actionIndex);
        float x = motionEvent.getX(actionIndex);
        // Flipped so y grows upward like the sprite coordinates: on a 1080-high screen a touch at
        // raw y 100 becomes 980.
        float y = (h - motionEvent.getY(actionIndex));

        // Only down events act; moves and releases fall through to nothing.
        switch (actionMasked){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if(menuState == 1){//main menu touch screen checks
                    // Box of ±200 by ±60 around (width/2, height/3); on 1920x1080 at scale 1 that
                    // is x 760 to 1160, y 300 to 420. A hit starts a round and hands control to
                    // the game.
                    if(x > getRenderEngine().screenWidth / 2f - (200f*scaleNum) && x < getRenderEngine().screenWidth / 2f + (200f*scaleNum) && y > getRenderEngine().screenHeight/3f - (60f*scaleNum) && y < getRenderEngine().screenHeight/3f + (60f*scaleNum) && pauseTimer <= 0f){
                        mainGame.startGame();
                        mainGame.setActive(true);
                        setActive(false);
                        return;
                    }else if(x > getRenderEngine().screenWidth / 2f - (200f*scaleNum) && x < getRenderEngine().screenWidth / 2f + (200f*scaleNum) && y > getRenderEngine().screenHeight/3f - (130f*scaleNum)-(60f*scaleNum) && y < getRenderEngine().screenHeight/3f - (130f*scaleNum)+(60f*scaleNum)){
                        menuState = 2;
                        return;
                    }else if(x > w - (420f*scaleNum) && x < w - (20f*scaleNum) && y > h - (150f*scaleNum) && y < h - (30f*scaleNum)){
                        // The multiplayer state takes over from both the menu and a single-player
                        // round.
                        getGameEngine().findGameState("MultiplayerGameState").setActive(true);
                        mainGame.setActive(false);
                        setActive(false);
                        return;
                    }else if(Util.distance(new Vector2f(getGameEngine().screenWidth/1.5f, getGameEngine().screenHeight/8.0f), new Vector2f(x, y)) < (50f*scaleNum)){
                        mainGame.controlType = !mainGame.controlType;
                    }else if(Util.distance(new Vector2f(getGameEngine().screenWidth/3.0f, getGameEngine().screenHeight/8.0f), new Vector2f(x, y)) < (50f*scaleNum)){
                        mainGame.controlType = !mainGame.controlType;
                    }
                }else if(menuState == 2){//customizing tank menu touch screen checks
                    // A tap within 100*scaleNum of a swatch opens the wheel and records which
                    // tankMeshes index it will recolor.
                    if(Util.distance(new Vector2f(getRenderEngine().screenWidth/3f, getRenderEngine().screenHeight/3f), new Vector2f(x,y)) < (100f*scaleNum)){
                        menuState = 3;
                        tankPart = 0;
                    }else if(Util.distance(new Vector2f(getRenderEngine().screenWidth/2f, getRenderEngine().screenHeight/3f), new Vector2f(x,y)) < (100f*scaleNum)){
                        menuState = 3;
                        tankPart = 1;
                    }else if(Util.distance(new Vector2f(getRenderEngine().screenWidth/1.5f, getRenderEngine().screenHeight/3f), new Vector2f(x,y)) < (100f*scaleNum)){
                        menuState = 3;
                        tankPart = 3;
                    }
                    else if(Util.distance(new Vector2f(getGameEngine().screenWidth/1.33f, getGameEngine().screenHeight/1.7f), new Vector2f(x,y)) < (80f*scaleNum)){
                        hat++;
                        if(hat>= Player.NUMHATS){hat = 0;}
                        hatChange = true;
                    }else if(Util.distance(new Vector2f(getGameEngine().screenWidth/4f, getGameEngine().screenHeight/1.7f), new Vector2f(x,y)) < (80f*scaleNum)){
                        hat--;
                        if(hat < 0){hat = Player.NUMHATS - 1;}
                        hatChange = true;
                    }else if(x > getRenderEngine().screenWidth / 2f - (200f*scaleNum) && x < getRenderEngine().screenWidth / 2f + (200f*scaleNum) && y > getRenderEngine().screenHeight/9.5f - (60f*scaleNum) && y < getRenderEngine().screenHeight/9.5f + (60f*scaleNum)){
                        menuState = 1;
                    }
                }
                else if(menuState == 3){//color wheel menu touch screen checks
                    if(Util.distance(new Vector2f(getGameEngine().screenWidth / 2f, getGameEngine().screenHeight / 2f), new Vector2f(x, y)) < 400f*scaleNum){
                        // Offset from center unscaled, plus 400, halved, gives the bitmap column; the
                        // row is flipped back. At scale 1 a touch 100 right and 100 above center
                        // reads (250, 150).
                        int pixel = bitmap.getPixel(((int)((x - getGameEngine().screenWidth / 2f) / scaleNum + 400) / 2), 400 - ((int)((y - getGameEngine().screenHeight / 2f) / scaleNum + 400)/2));
                        // RGB is masked out of the ARGB int and alpha is forced to 1: 0xFF3366CC
                        // gives (0.2, 0.4, 0.8, 1).
                        mainGame.playerClient.tankMeshes.get(tankPart).material.setDiffuse(new Vector4f(((pixel & 0x00ff0000) >> 16 ) / 255.0f, ((pixel & 0x0000ff00) >> 8 ) / 255.0f, (pixel & 0x000000ff) / 255.0f, 1.0f));
                        menuState = 2;
                    }else{
                        // Any touch outside the wheel sets the part to black, and both outcomes
                        // return to customization.
                        mainGame.playerClient.tankMeshes.get(tankPart).material.setDiffuse(new Vector4f(0, 0, 0, 1.0f));
                        menuState = 2;
                    }
                }
                break;
        }

    }
}
