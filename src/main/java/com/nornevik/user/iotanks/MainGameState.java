/*
 * Runs a last-tank-standing game on an island and restarts it after each round. init loads the
 * sounds and the stored win-streak high score, and graphicsSetup builds the scene, the map, the
 * client tank and seven AI tanks. update moves each round through reset, countdown, play and game
 * over, and it resolves tank collisions, projectile hits and falls. It also steers the client's
 * tank from the touch or joystick state that input records. render keeps the camera on the client
 * or a surviving tank, draws the HUD text and turns the menu state on whenever play is not
 * running. init and graphicsSetup must run before update and render.
 */
package com.nornevik.user.iotanks;

import android.content.Context;
import android.media.MediaPlayer;
import android.renderscript.Matrix4f;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MainGameState extends GameState {
    static float x;
    Scene3D myScene;
    Map map;
    Player playerClient;
    Random random = new Random();
    /**
     * Sum of the scroll distances reported by the gesture listener since the last update, which
     * sets it back to zero at its end.
     */
    Vector2f scroll = new Vector2f(0, 0);
    /**
     * Scale of the orthographic view; the pinch listener clamps it to 0.1–5, and render sets it
     * again every frame (1.2 in play, 0.84 at game over, halved on portrait screens).
     */
    float zoom = 0.8f;
    boolean gameOver = false;
    boolean spectating = false;
    /**
     * While a round is over, a value above 3000 makes the next update start a new round; it is set
     * to 0 when a round ends and raised only by startGame in this class.
     */
    float gameOverTimer = 0;
    /**
     * Set to 3 on reset and lowered by delta/60 per update; play stays frozen while it is
     * positive, so play begins after a summed delta of 180.
     */
    float gamestartCountdown = 0;
    /**
     * Lowered by delta each update; render shows message only while it is positive (60 after an
     * elimination, 30 while two tanks remain).
     */
    float messageTimer = 0;
    String message;
    /**
     * Kills credited to the client this round, cleared when the players are reset.
     */
    int playerKills = 0;
    /**
     * Rounds in a row the client survived; the client's elimination sets it back to 0.
     */
    int winStreak = 0;
    /**
     * Best streak, loaded from hs.txt in init and written back whenever winStreak passes it.
     */
    int winStreakHighScore = 0;
    private ScaleGestureDetector mScaleDetector;
    GestureDetectorCompat myGestureListener;
    boolean inMenu = false;
    Vector3f viewPos;
    /**
     * false: the client steers toward the touch point relative to the screen centre, and every
     * press fires; true: a joystick in the lower-left quarter steers, and presses in the right
     * half fire.
     */
    boolean controlType = false;
    /**
     * Set by update to the last alive tank in list order; if none are alive in an update it keeps
     * the earlier value.
     */
    Player winner = null;

    private MediaPlayer tanktracks, bump, splash, oof;
    /**
     * Pinch zoom divides by the scale factor, so spreading the fingers (factor above 1) lowers
     * zoom: 0.8 / 1.25 = 0.64, then clamped to 0.1–5.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector){
            zoom /= detector.getScaleFactor();
            zoom = Math.max(0.1f, Math.min(zoom, 5.0f));
            return true;
        }
    }

    /**
     * Drag gestures add their distances to scroll; flings are consumed with no effect.
     */
    class MyGestureListener  extends GestureDetector.SimpleOnGestureListener{
        private static final String DEBUG_TAG = "myTag";

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
            scroll.add(new Vector2f(distanceX, distanceY));
            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY){
            return true;
        }
    }


    float r = 0;
    boolean touchDown = false;
    /**
     * Set while the joystick finger is held and stays within 400 pixels of the origin.
     */
    private boolean joyStickIsDown = false;
    /**
     * Last position of the steering finger in touch mode, with y measured up from the bottom of
     * the screen.
     */
    private Vector2f touchPos;
    /**
     * Where the joystick press began, 10 pixels down and left of the finger; joystick distances
     * are measured from it.
     */
    private Vector2f joystickOrigin = new Vector2f();
    /**
     * Knob position: it follows the finger within 60 pixels of the origin and otherwise stays 60
     * pixels out along the finger's direction.
     */
    private Vector2f joyPos = new Vector2f();
    private Vector2f joyDirection = new Vector2f();
    private Vector2f joyDirNormalized = new Vector2f();
    /**
     * Finger distance over 60, capped at 1, so 30 pixels gives 0.5.
     */
    private float joyStickStrength = 0;
    /**
     * Pointer ids that own the joystick and the touch steering; -1 means none, and each release
     * clears only its own id.
     */
    private int joyStickPointerID = -1;
    private int movePointerID = -1;

    Sprite playAgain;
    Sprite joySprite1;
    Sprite joySprite2;
    Sprite buttonSprite;
    private Texture joystickTexture;
    private Texture joystickTexture2;

    private boolean viewEnabled = false;
    private Vector2f viewDirNormalized = new Vector2f();
    private float viewStrength = 0;


    public MainGameState(GameEngine gameEngine){
        super("MainGameState", gameEngine);
    }

    @Override
    void init(){
        // Camera target until the first render replaces it with the position of the followed tank.
        viewPos = new Vector3f(0, 8, 0);
        tanktracks = MediaPlayer.create(getGameEngine().context, R.raw.tracks2);
        tanktracks.setVolume(0.15f, 0.15f);
        bump = MediaPlayer.create(getGameEngine().context, R.raw.bounce);
        bump.setVolume(100, 100);
        splash = MediaPlayer.create(getGameEngine().context, R.raw.splash);
        splash.setVolume(0.4f, 0.4f);
        oof = MediaPlayer.create(getGameEngine().context, R.raw.oof);
        oof.setVolume(1, 1);

        // An empty read leaves the high score at 0 and writes "0" to hs.txt.
        String savedHighScore = Util.readFile(getGameEngine().context, "hs.txt");
        if (!savedHighScore.isEmpty()) {
            winStreakHighScore = Integer.parseInt(savedHighScore);
        } else{
            Util.writeFile(getGameEngine().context, "hs.txt", "0");
        }
    }

    @Override
    void graphicsSetup(RenderEngine renderEngine){


        GameEngine engine = getGameEngine();
        Context context = engine.context;

        // The scene holds the light, camera and models that every later draw uses; the map and the
        // players add their graphics to it.
        myScene = new Scene3D();
        myScene.world.backgroundColor = new Vector3f(0f, 0.8f, 1);
        myScene.addLight(new Scene3D.Light(new Vector3f(20.0f, 30.0f, -50.0f), 1.3f, new Vector3f(1.0f, 1.0f, 1.0f)));

        String v = Util.readAsset("tankshader.vs");
        String f = Util.readAsset("tankshader.fs");

        Shader tankShader = new Shader(v, f){// create a new shader from the vertex and fragment file
            {// initializer sets the properties the shader needs
                bind(); // binds the shader
                setUniform1i("shadowMap", 5); // shadow map is bound to texture unit 5
                setUniform1i("u_Texture", 0); // 0 is the first bound texture
            }
            @Override
            public void updateUniforms(Scene3D scene) {
                bind();
                scene.setShaderUniforms(this); // let the 3d scene set the shader uniforms
            }
        };
        // Stored under the name that render looks up each frame to raise the shader's
        // updateUniforms flag.
        RenderEngine.shaderManager.put("tankShader", tankShader);

        map = new Map();
        map.initGraphics(myScene, context);

        // Shared player and projectile graphics are set up before any Player is built.
        Player.initGlobalGraphics(context);
        Projectile.initGlobalGraphics(context);

        // The client tank is named "YOU", the name that update and render compare against to
        // credit kills and word the win message.
        playerClient = new Player("YOU", new Vector3f(5, 0, 0), context);
        playerClient.initGraphics(myScene, context);
        map.addPlayer(playerClient);

        String enemyNames[] = {"Ben", "Steve", "Muhammed", "Travis", "Max", "Joe", "Charlie", "Kevin", "Sean", "Alan", "Carlos",
                "Ronaldo", "Manuela", "Miguel", "Juan", "Hernandez", "Diego", "Wang", "Li", "Zhang", "Liu", "Chen", "Yang",
                "Zhao", "Amy", "Anna", "Alanna", "Alex", "Sophie", "Jesus", "Vicky", "Andrew", "Gavin", "Lachy", "Kaiden",
                "Judy", "Stacey", "Mia", "Alexis", "Garry", "Max", "Stef", "Shrek", "Fiona"
        };


        // Names are drawn without repeats from a copy of the list; remove drops only the first
        // match, so "Max", which is listed twice, can go to two tanks.
        List<String> unusedNames = new ArrayList<>(Arrays.asList(enemyNames));
        for (int i = 0; i < 7; i++){
            // Each AI tank starts at a random whole-degree angle and a random distance below 13
            // from the centre; for example, 90° and 0.5 give roughly (0, 0, 6.5).
            float r = (float)Math.toRadians(random.nextInt(360));
            String enemyName = unusedNames.get(random.nextInt(unusedNames.size()));
            unusedNames.remove(enemyName);
            Player playerEnemy = new AIPlayer(enemyName,
                    new Vector3f((float)Math.cos(r) * random.nextFloat() * 13, 0, (float)Math.sin(r) * random.nextFloat() * 13), context);
            playerEnemy.initGraphics(myScene, context);
            map.addPlayer(playerEnemy);
        }


        Matrix4f modelMatrix = new Matrix4f();
        modelMatrix.loadTranslate(0, 0, 0);

        ArrayList<Mesh> mc = ModelLoader.LoadMeshesFromOBJ(context, "ISLAND2.obj");

        String vShader2 = Util.readAsset("island.vs");
        String fShader2 = Util.readAsset("island.fs");

        ModelShader shader = new ModelShader(vShader2, fShader2);

        // The island model sits at the origin with its own shader, and the water is added after
        // it.
        myScene.addModel(new Model(mc, shader, modelMatrix));
        myScene.addModel(new Water(myScene, context));

        // The first view is 8*zoom units wide (6.4 at zoom 0.8), and its height is scaled by the
        // screen's aspect: a 1080 by 1920 screen gives 3.6.
        float fact = 8f * zoom;
        float vWidth = fact;
        float vHeight = (float)getRenderEngine().screenHeight / (float)getRenderEngine().screenWidth * 8f * zoom;
        Camera newCam = new Camera(vWidth, vHeight, 0, 300f); // Set camera x and y view
        myScene.setCamera(newCam); // Update the camera
        myScene.setActiveCamera(newCam);


        // The play-again sprite is centred horizontally at a sixth of the screen height (half the
        // height, divided by 3).
        float spriteSize = (getRenderEngine().screenHeight / 2f);
        Vector3f spritePos = new Vector3f(getRenderEngine().screenWidth / 2f, spriteSize / 3f, -3);
        Vector2f spriteScale = new Vector2f(200, 200);
        Texture spriteTexture = new Texture(context, R.drawable.playagain);
        playAgain = new Sprite(spritePos, spriteScale, spriteTexture);

        float jwidth = 80;
        float j2width = 100;


        // The joystick knob (80) and base (100) sprites start at (150,150); render moves them to
        // joyPos and the origin while the joystick is held.
        Vector3f joyPos1 = new Vector3f(150, 150, -4);
        Vector2f joyScale1 = new Vector2f(jwidth, jwidth);
        Texture joyTex1 = new Texture(context, R.drawable.joystickback);
        joySprite1 = new Sprite(joyPos1, joyScale1, joyTex1);

        Vector3f joyPos2 = new Vector3f(150, 150, -3);
        Vector2f joyScale2 = new Vector2f(j2width, j2width);
        Texture joyTex2 = new Texture(context, R.drawable.joystickback);
        joySprite2 = new Sprite(joyPos2, joyScale2, joyTex2);

        // Button sprite placed 150 pixels in from the right edge.
        Vector3f buPos1 = new Vector3f(getRenderEngine().screenWidth - 150, 150, -3);
        Vector2f buScale1 = new Vector2f(100, 100);
        Texture buTex1 = new Texture(context, R.drawable.joystickback);
        buttonSprite = new Sprite(buPos1, buScale1, buTex1);

    }

    /**
     * Marks the round over with a timer above 3000, so the next update resets the map and players
     * and starts the countdown.
     */
    void startGame(){
        gameOverTimer = 5000;
        gameOver = true;
    }

    @Override
    void update(float delta) {
        // Ads are off during play and switched back on below while a round is over.
        getGameEngine().adEnabled = false;
        messageTimer -= delta;
        // The track sound restarts whenever it has finished, so it loops for as long as updates
        // run.
        if (!tanktracks.isPlaying()) {

            tanktracks.start();
        }

        getGameEngine().adEnabled = false;
        if (gameOver) {
            getGameEngine().adEnabled = true;
            if (gameOverTimer > 3000) {
                Log.i("mytag", "reset");
                // map.reset receives a random value from 0 to 2.
                map.reset(myScene, random.nextInt(3));
                for (int i = 0; i < map.players.size(); i++) {
                    Player player = map.players.get(i);
                    float r = (float) Math.toRadians(random.nextInt(360));
                    // The angle is picked once per player and only the distance (0 to 22) is
                    // re-rolled, so this loop ends only when a point along that ray passes the
                    // surface test; a player already standing (y 0) or dropping in (y 3) on such
                    // a point keeps the current position.
                    while (map.solidSurface(player.pos.x, player.pos.z) < -1 || player.pos.y != 0 && player.pos.y != 3) {
                        player.pos = new Vector3f((float) Math.cos(r) * random.nextFloat() * 22, 3, (float) Math.sin(r) * random.nextFloat() * 22);
                    }
                    // Velocity, elimination, last toucher and size are cleared so that no
                    // knockback, kill credit or growth carries into the new round.
                    player.vel = new Vector3f();
                    player.eliminated = false;
                    player.lastPlayerTouchedBy = null;
                    player.size = 1;
                    playerKills = 0;
                }
                spectating = false;
                gameOver = false;
                gameOverTimer = 0;
                // Clearing gameOver and the timer and setting the countdown to 3 hands control to
                // the countdown check below.
                gamestartCountdown = 3;
            }
        }
        // Nothing moves while the round is over or while the countdown is still positive.
        if (gameOver) return;
        gamestartCountdown -= delta / 60f;
        if (gamestartCountdown > 0) return;

        map.update(delta);

        // Each pair of tanks is tested once (j starts after i), and each tank is also checked
        // against every projectile slot and for falling.
        int alive = 0;
        for (int i = 0; i < map.players.size(); i++) {
            Player playerA = map.players.get(i);
            for (int j = i + 1; j < map.players.size(); j++) {
                Player playerB = map.players.get(j);
                // Tanks above y -0.2 touch when they are closer than 1.7 times the product of
                // their sizes, which is 1.7 units at size 1 each.
                if (playerA.pos.y > -0.2f && playerB.pos.y > -0.2f && Util.distance(playerA.pos, playerB.pos) < playerA.size * 1.7f * playerB.size) {
                    // Both tanks are pushed apart along the line between them with a y velocity of
                    // 0.05, and each push grows with the other tank's size. For example, with A at
                    // x 1, B at x 0 and both at size 1, the factor is 1/2.5+1 = 1.4, so A gets x
                    // velocity 0.07 and B gets -0.07.
                    playerA.vel = new Vector3f((playerA.pos.x - playerB.pos.x) / 20 * (playerB.size / 2.5f + 1), 0.05f, (playerA.pos.z - playerB.pos.z) / 20 * (playerB.size / 2.5f + 1));
                    playerB.vel = Vector3f.negative(new Vector3f((playerA.pos.x - playerB.pos.x) / 20 * (playerA.size / 2.5f + 1), -0.05f, (playerA.pos.z - playerB.pos.z) / 20 * (playerA.size / 2.5f + 1)));

                    // The last toucher is the tank credited with the kill if either tank falls
                    // later.
                    playerA.lastPlayerTouchedBy = playerB;
                    playerB.lastPlayerTouchedBy = playerA;
                    bump.start();
                }
            }

            for (int k = 0; k < map.numProjectiles; k++) {
                Projectile projectile = map.projectiles[k];
                if (projectile != null) {
                    // A projectile hits within twice the tank's size, only once its lifespan is
                    // above 10, and never hits its own shooter.
                    if (Util.distance(playerA.pos, projectile.pos) < playerA.size * 2 && projectile.lifespan > 10 && projectile.shooterOfProjectile != playerA) {
                        // Knockback follows the projectile's velocity times 1.5 and its size,
                        // divided by the target's size factor: x velocity 0.2 with both sizes at 1
                        // gives 0.3 / 1.4 ≈ 0.21.
                        playerA.vel = new Vector3f((projectile.vel.x * 1.5f * projectile.size) / (playerA.size / 2.5f + 1), 0.12f, (projectile.vel.z * 1.5f * projectile.size) / (playerA.size / 2.5f + 1));
                        playerA.lastPlayerTouchedBy = projectile.shooterOfProjectile;
                        projectile.remove = true;
                        bump.start();
                    }
                }
            }

            // A tank counts as alive until it sinks below y -6.
            if (playerA.pos.y > -6) {
                alive++;
                winner = playerA; // the last surviving player seen becomes the winner
            } else {
                // The eliminated flag makes the sounds, the message and the kill credit happen
                // once per fall.
                if (!playerA.eliminated) {
                    oof.start();
                    splash.start();
                    playerA.eliminated = true;
                    if (playerA == playerClient)
                        winStreak = 0;
                    messageTimer = 60;
                    message = playerA.name + " couldn't handle it anymore! D:";
                    if(playerA.lastPlayerTouchedBy != null){
                        // Kill credit goes by the name "YOU".
                        if (playerA.lastPlayerTouchedBy.name.equals("YOU")) {
                            playerKills += 1;
                            message = "+1 kill!";
                        } else {
                            message = playerA.name + " was killed by " + playerA.lastPlayerTouchedBy.name;
                        }
                        // The credited tank grows 1.3 times per kill while its size is under 2.5:
                        // 1, 1.3, 1.69, 2.197, then 2.856, where growth stops.
                        if (playerA.lastPlayerTouchedBy.size < 2.5f) {
                            playerA.lastPlayerTouchedBy.size *= 1.3f;
                        }
                    }
                }
            }
        }

        // if the client is dead, spectate the game
        if (playerClient.eliminated){
            spectating = true;
        } else {
            spectating = false;
        }

        // This runs every update while two tanks remain, so it overwrites any kill message and
        // keeps the text on screen.
        if (alive == 2) {
            message = "Only two players left!";
            messageTimer = 30;
        }
        // With fewer than two tanks alive the round ends; because the timer is set to 0, the next
        // update does not reset until startGame raises it.
        if (alive < 2) {
            gameOver = true;
            gameOverTimer = 0;
            // The streak is judged when the round is decided: the player's tank survived it.
            if (!playerClient.eliminated) {
                winStreak++;
                if (winStreak > winStreakHighScore) {
                    Util.writeFile(getGameEngine().context, "hs.txt", Integer.toString(winStreak));
                    winStreakHighScore = winStreak;
                }
            }
        }
        // The w part of the product of the target direction and the conjugate of the facing
        // direction sets how far playerRot turns in this update, scaled by 15*delta.
        if (joyStickIsDown && controlType) {
            Quaternion a = new Quaternion(joyDirNormalized.x, joyDirNormalized.y, 0, 0);
            Quaternion b = new Quaternion((float) Math.cos(Math.toRadians(playerClient.playerRot)), (float) Math.sin(Math.toRadians(playerClient.playerRot)), 0, 0);
            b = b.conjugate();
            a = a.mulThis(b);
            playerClient.playerRot -= a.w * 15 * delta;
            // The forward step is 0.09 per unit of delta along the facing minus 45 degrees, which
            // matches the view's -45 degree turn. At playerRot 45 the tank moves only along -x,
            // and only the x of tempPos1 and the z of tempPos2 are used.
            float speed = delta * 0.09f;
            Vector3f tempPos1 = new Vector3f(playerClient.pos.x - (float) Math.cos(Math.toRadians(playerClient.playerRot - 45)) * speed, playerClient.pos.y + 1, playerClient.pos.z);
            Vector3f tempPos2 = new Vector3f(playerClient.pos.x, playerClient.pos.y + 1, playerClient.pos.z + (float) Math.sin(Math.toRadians(playerClient.playerRot - 45)) * speed);
            // Below y -0.3 the tank can still turn but no longer drives.
            if (playerClient.pos.y > -0.3f) {
                playerClient.pos.x = tempPos1.x;
                playerClient.pos.z = tempPos2.z;
            }

        } else if (!controlType && touchDown) {


            // In touch mode, the direction from the screen centre to the finger (y pointing up)
            // steers the tank the same way the joystick does.
            Vector2f touchDirection = new Vector2f(touchPos.x - (float) getGameEngine().screenWidth / 2f, touchPos.y - (float) getGameEngine().screenHeight / 2f);
            touchDirection = Vector2f.normalize(touchDirection);


            Quaternion a = new Quaternion(touchDirection.x, touchDirection.y, 0, 0);

            Quaternion b = new Quaternion((float) Math.cos(Math.toRadians(playerClient.playerRot)), (float) Math.sin(Math.toRadians(playerClient.playerRot)), 0, 0);
            b = b.conjugate();
            a = a.mulThis(b);
            playerClient.playerRot -= a.w * 15 * delta;
            float speed = delta * 0.09f;
            Vector3f tempPos1 = new Vector3f(playerClient.pos.x - (float) Math.cos(Math.toRadians(playerClient.playerRot - 45)) * speed, playerClient.pos.y + 1, playerClient.pos.z);
            Vector3f tempPos2 = new Vector3f(playerClient.pos.x, playerClient.pos.y + 1, playerClient.pos.z + (float) Math.sin(Math.toRadians(playerClient.playerRot - 45)) * speed);
            if (playerClient.pos.y > -0.3f) {
                playerClient.pos.x = tempPos1.x;
                playerClient.pos.z = tempPos2.z;
            }

        }

        // Scroll distances apply to one update only, so they are cleared after use.
        scroll = new Vector2f(0, 0);
    }

    @Override
    void render(RenderEngine renderEngine){
        float mult = (float)getRenderEngine().screenHeight / 1080f; // ratio between the screen height and 1080
        // Zoom is reset every frame: 1.2 in play and 0.84 when the round is over, each halved on
        // portrait screens, where mult is halved as well.
        zoom = 1.2f;
        if (gameOver) zoom *= 0.7f;
        if (getRenderEngine().screenHeight > getRenderEngine().screenWidth) {
            mult *= 0.5f;
            zoom *= 0.5f;
        }
        // The projection is rebuilt each frame from that zoom, using the same width and aspect
        // scheme as graphicsSetup.
        myScene.camera.setProjection(0.0f, 8.0f * zoom, (float)getRenderEngine().screenHeight / (float)getRenderEngine().screenWidth * 8.0f * zoom, 0.0f, 300.0f );
        RenderEngine.shaderManager.get("tankShader").updateUniforms = true;
        map.render(myScene, getGameEngine().context); // render map and players
        if (playerClient.eliminated){
            // follow the first player still on the island
            for(Player player: map.players){
                if(player.pos.y > -0.3f){
                    // viewPos shares that player's vector, so the camera target moves with it; if
                    // no tank is above -0.3, the previous target stays.
                    viewPos = player.pos;
                    break;
                }
            }
        } else {
            // A copy raised by 1, so the camera centres just above the client tank.
            viewPos = new Vector3f(playerClient.pos);
            viewPos.add(new Vector3f(0,1,0));
        }
        Matrix4f viewMat = new Matrix4f(); // create view matrix, move world away from camera
        // The view pulls back 100, tilts 25 degrees about X and turns -45 degrees about Y, then
        // shifts the world so that viewPos sits at the centre.
        viewMat.loadTranslate(0, 0, -100);
        viewMat.rotate(25, 1, 0, 0);
        viewMat.rotate(-45, 0, 1, 0);
        viewMat.translate(-viewPos.x, -viewPos.y, -viewPos.z);  // move objects in view matrix
        myScene.camera.setView(viewMat); // update view matrix



        renderEngine.getRenderer3D().renderScene(myScene); // render the 3dscene into renderengine buffer
        renderEngine.getRenderer2D().renderText(new Text(new Vector3f(20, renderEngine.screenHeight - 50, -5), "Fps: " + Integer.toString(getGameEngine().fps), 0.3f * mult, false));
        renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth / 2f, renderEngine.screenHeight - 50, -5), Integer.toString(playerKills) + " kills", 0.5f * mult, true));


        // In the menu only the scene, the FPS and the kill count are drawn; names, messages, the
        // menu toggle and the joystick are skipped.
        if (inMenu) return;

        Matrix4f worldToCamera = new Matrix4f();
        // Projection times view maps world positions to clip space, which is used to place each
        // tank's name on screen.
        worldToCamera.loadMultiply(myScene.camera.projection, viewMat);

        // Below : render player names

        for(Player player: map.players){
            Vector3f pos = new Vector3f(player.pos);
            pos.multiplyByMatrix(worldToCamera);
            // Names are drawn only for tanks inside -1..1 on both axes, then mapped to pixels and
            // lifted by 110*mult; x 0, for example, maps to half the screen width.
            if (pos.x > -1 && pos.x < 1)
                if (pos.y > -1 && pos.y < 1)
                    renderEngine.getRenderer2D().renderText(new Text(new Vector3f((pos.x + 1) * (renderEngine.screenWidth / 2f),  (pos.y + 1) * (renderEngine.screenHeight / 2f) + 110 * mult, -5), player.name, 0.6f * mult, true));
        }

        // below: render countdown 3 2 1
        if (gamestartCountdown > 0){
            // (int) truncates, so with the +1 the text shows 3 for 2.5 and 1 for 0.2.
            renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth / 2f, renderEngine.screenHeight / 2f, -5), "Starting in " + Integer.toString((int)gamestartCountdown + 1), 1 * mult, true));

        }
        //render messages such as " player killed by player "
        if (messageTimer > 0) renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth / 2f, renderEngine.screenHeight / 2f + 150 * mult, -5), message, 1 * mult, true));

        if (spectating && !gameOver){
            renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth / 2f, renderEngine.screenHeight / 1.15f, -5), "Game over!\n" + playerKills + " Kills, good job!\nSpectating..", 1.3f * mult, true));
        }
            // Every frame, MenuState is turned off during play and turned on while spectating or
            // after the round.
            if (!gameOver && !spectating){
                getGameEngine().findGameState("MenuState").setActive(false);

            } else {

                if (winner != null && gameOver) {
                    // This local message shadows the field, so the win text does not replace the
                    // elimination message.
                    String message;
                    if (winner.name.equals("YOU")) {
                        message = "Game over!\n" + winner.name + " WIN!\n" + winStreak + " wins in a row!";
                    } else {
                        message = "Game over!\n" + winner.name + " WINS!";
                    }
                    renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth / 2f, renderEngine.screenHeight / 1.3f, -5), message, 1.3f * mult, true));
                }

                renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth / 2f, renderEngine.screenHeight / 2f - 0 * mult, -5), "Kills: " + playerKills, 0.7f * mult, true));
                renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth / 2f, renderEngine.screenHeight / 2f - 40 * mult, -5), "Winstreak: " + winStreak, 0.7f * mult, true));
                renderEngine.getRenderer2D().renderText(new Text(new Vector3f(renderEngine.screenWidth / 2f, renderEngine.screenHeight / 2f - 80 * mult, -5), "Winstreak Highscore: " + winStreakHighScore, 0.7f * mult, true));

                getGameEngine().findGameState("MenuState").setActive(true);
            }



        // The base is drawn at the press origin and the knob at joyPos only while the joystick is
        // held.
        if (joyStickIsDown) {
            joySprite2.pos = new Vector3f(joystickOrigin.x, joystickOrigin.y, -4);
            getRenderEngine().getRenderer2D().renderSprite(joySprite2);

            joySprite1.pos = new Vector3f(joyPos.x, joyPos.y, -5);
            getRenderEngine().getRenderer2D().renderSprite(joySprite1);

        }

    }

    @Override
    void onSurfaceChanged() {

    }

    @Override
    void onResumed() {

    }

    @Override
    public void input(MotionEvent event){
        int windowWidth = getRenderEngine().screenWidth;
        int windowHeight = getRenderEngine().screenHeight;

        int action = event.getActionMasked();
        int index;
        // With one pointer, index 0 is used; otherwise the index of the pointer that changed is
        // used.
        if (event.getPointerCount() == 1){
            index = 0;
        } else {
            index = event.getActionIndex();
        }
        int id = event.getPointerId(index);
        float x = event.getX(index);
        // Y is flipped to count up from the bottom, matching the sprite and text coordinates.
        float y = getRenderEngine().screenHeight - event.getY(index);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                // In touch mode, the first free press during play becomes the steering finger.
                if (movePointerID == -1 && !gameOver && !spectating) {
                    if (!controlType) {
                        touchDown = true;
                        touchPos = new Vector2f(x, y);
                        movePointerID = id;
                    }
                }
                // In joystick mode, a press in the lower-left quarter starts the joystick and
                // breaks out, so that press never fires.
                if (x < getRenderEngine().screenWidth / 2f && y < getRenderEngine().screenHeight / 2f) {
                    if (joyStickPointerID == -1 && !gameOver && !spectating) {
                        if (controlType) {
                            joystickOrigin = new Vector2f(x - 10, y - 10);
                            joyPos = new Vector2f(x + 0.01f, y);
                            joyStickPointerID = id;
                            joyStickIsDown = true;
                            break;
                        }
                    }
                }
                // Firing needs a press in the right half in joystick mode, or any press in touch
                // mode, and only once the countdown is below 0 during play.
                if ((x > getGameEngine().screenWidth / 2f || !controlType)
                        && gamestartCountdown < 0 && !gameOver && !spectating) {
                    playerClient.shoot();
                }

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    if (id == joyStickPointerID) {
                        joyStickIsDown = false;
                        joyStickPointerID = -1;
                    }
                    if(id == movePointerID){
                        movePointerID = -1;
                        touchDown = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pointer ids are turned into indices for this event, since indices shift as
                    // fingers are added and lifted.
                    int joyID = event.findPointerIndex(joyStickPointerID);
                    int moveID = event.findPointerIndex(movePointerID);

                    if (touchDown) {
                        touchPos = new Vector2f(event.getX(moveID), windowHeight - event.getY(moveID));
                    }

                    if (!joyStickIsDown) break;
                    float fingerX = event.getX(joyID);
                    float fingerY = windowHeight - event.getY(joyID);
                    joyDirection = new Vector2f(fingerX - joystickOrigin.x,
                            fingerY - joystickOrigin.y);
                    joyDirNormalized = Vector2f.normalize(joyDirection);
                    float dist = Util.distance(new Vector2f(joystickOrigin.x, joystickOrigin.y), new Vector2f(fingerX, fingerY));
                    joyStickStrength = ((dist > 60) ? 60 : dist) / 60f;
                    // Within 60 pixels the knob follows the finger, and from 60 to 400 it stays on
                    // the 60-pixel ring. At 400 or more the joystick lets go, but its pointer id
                    // stays set, so a new joystick cannot start until that finger lifts.
                    if (dist < 60) {
                        joyPos.x = fingerX;
                        joyPos.y = fingerY;
                    } else if (dist < 400) {
                        joyPos.x = joystickOrigin.x + joyDirNormalized.x * 60;
                        joyPos.y = joystickOrigin.y + joyDirNormalized.y * 60;
                    } else {
                        joyStickIsDown = false;
                    }
                    break;
            }
        }
    }
