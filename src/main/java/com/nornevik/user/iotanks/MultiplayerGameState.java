/*
 * Runs an online arena round on top of a multiplayer room helper. The constructor wires the room
 * callbacks, graphicsSetup builds the scene with eight bot slots, and update waits for the room to
 * report ready before startGame claims a slot for the local player. Each frame, every device sends
 * its own player's transform, works out bumps and projectile hits locally, and shares results as
 * space-separated text messages. The device whose name matches the room host also drives the bots,
 * decides eliminations and ends and restarts rounds. The message listener applies those same verbs
 * to the shared map, render follows the local player or a survivor, and touch input sets the
 * joystick and shoot flags that update reads.
 */
package com.nornevik.user.iotanks;

import android.content.Context;
import android.content.Intent;
import android.renderscript.Matrix4f;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MultiplayerGameState extends GameState
{
    static float x;

    Scene3D myScene;
    Map map;

    /**
     * Set only in startGame when the local name equals the room's host name; it decides who runs
     * bots, eliminations and round ends.
     */
    boolean isHost = false;

    /**
     * Rank of the local name in the alphabetical list, which is also its slot in map.players; the
     * bump test in update starts just after it.
     */
    int playerClientNum = 0;
    Player playerClient;
    /**
     * One controller per bot made in graphicsSetup; the host skips any whose player has since
     * taken a human's name.
     */
    ArrayList<AIPlayerController> aiPlayerControllers;
    Random random;

    /**
     * Flips once, on the first frame the room is ready; until then update returns before moving
     * anything.
     */
    boolean gameStarted = false;

    MultiplayerServer multiplayerServer;

    public MultiplayerGameState(GameEngine ge)
    {
        super("MultiplayerGameState", ge);

        multiplayerServer = new MultiplayerServer(ge.activity, ge.activity);
        // The room is capped at six while graphicsSetup makes eight player slots; humans take
        // slots by alphabetical rank and the remaining slots stay bots.
        multiplayerServer.setMaxPlayers(6);
        multiplayerServer.setRoomStatusCallbackHandler(new MyMultiplayerServerRoomStatusCallback(multiplayerServer));
        multiplayerServer.setMessageReceivedHandler(new MyOnRealTimeMessageReceivedListener());

        random = new Random();
        aiPlayerControllers = new ArrayList<>();

        // Camera target until startGame gives a player to follow, eight units above the origin.
        viewPos = new Vector3f(0, 8, 0);

        mScaleDetector = new ScaleGestureDetector(ge.context, new ScaleListener());
        myGestureListener = new GestureDetectorCompat(getGameEngine().context, new MyGestureListener());
    }

    @Override
    void init()
    {

    }

    @Override
    void onResumed()
    {
        // Every resume clears host status and calls createServer again.
        reset();
    }

    void reset()
    {
        isHost = false;
        multiplayerServer.createServer();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent i)
    {
        // Activity results go straight to the multiplayer helper.
        multiplayerServer.onActivityResult(requestCode, responseCode, i);
    }

    void startGame()
    {
        // Host status comes from comparing names, so this device's name and the host's name must
        // both come from the same helper.
        clientName = multiplayerServer.getClientPlayer();

        if(clientName.equals(multiplayerServer.getHostPlayer()))
        {
            isHost = true;
            Log.i("myTag", "I am the host!");
        }

        // The slot is the name's alphabetical rank, e.g. names ann, bob, cy put bob in slot 1, the
        // same slot onPeersConnected renamed for that peer.
        playerClientNum = multiplayerServer.getPlayerNamesAlphabetically().indexOf(clientName);
        playerClient = map.players.get(playerClientNum);
        playerClient.name = clientName;

        //send color
        String msg = "color " + playerClient.name + " " + playerClient.colors[0].toString() + " " + playerClient.colors[1].toString() + " " + playerClient.colors[2].toString();
        // Receivers read twelve numbers after the name, four per color, so each color's toString
        // must yield four space-separated values; sent reliably since it is sent only once.
        multiplayerServer.sendToAllReliably(msg.getBytes());
    }

    void endGame()
    {
        multiplayerServer.endConnection();
    }

    @Override
    void onSurfaceChanged()
    {

    }

    @Override
    void graphicsSetup(RenderEngine re)
    {
        myScene = new Scene3D();
        myScene.world.backgroundColor = new Vector3f(0.0f, .8f, 1);
        Context context = getGameEngine().context;

        myScene.addLight(new Scene3D.Light(new Vector3f(20, 30, -50), 1.3f, new Vector3f(1.0f, 1.0f, 1.0f) ));

        // Map and the shared Player and Projectile graphics are loaded before any Player is built
        // below.
        map = new Map();
        map.initGraphics(myScene, context);
        Player.initGlobalGraphics(context);
        Projectile.initGlobalGraphics(context);

        int botNum = 8;

        for(int i = 0; i < botNum; i++)
        {
            // Spawn at a random whole-degree angle and a random radius under 13 on the ground
            // plane, e.g. 90 degrees and 0.5 give (0, 0, 6.5).
            float theta = (float)Math.toRadians(random.nextInt(360));
            Player player = new Player("bot" + Integer.toString(i), new Vector3f((float)Math.cos(theta)*random.nextFloat()*13, 0, (float)Math.sin(theta)*random.nextFloat()*13), context);
            player.initGraphics(myScene, context);
            map.addPlayer(player);

            aiPlayerControllers.add(new AIPlayerController(player));
        }

        // Stays null until startGame picks a slot; render checks for this before following the
        // player.
        playerClient = null;

        Water water = new Water(myScene, context);
        myScene.addModel(water);

        // Width is zoom*8 and height keeps the screen's aspect; with zoom 0.8 on 1920x1080 that is
        // 6.4 by 3.6.
        Camera camera = new Camera(zoom*8, zoom*8 *((float)getRenderEngine().screenHeight/getRenderEngine().screenWidth), 0, 300);
        myScene.setCamera(camera);
        myScene.setActiveCamera(camera);

        // Sprite positions are pixels from the bottom-left, matching the flipped y in input; the
        // base at (150,150) is also the centre used by the joystick math.
        joySprite1 = new Sprite(new Vector3f(150, 150, -4), new Vector2f(80, 80), new Texture(context, R.drawable.joystickback));
        joySprite2 = new Sprite(new Vector3f(150, 150, -3), new Vector2f(100, 100), new Texture(context, R.drawable.joystickback));
        buttonSprite = new Sprite(new Vector3f(getRenderEngine().screenWidth - 150, 150, -3), new Vector2f(100, 100), new Texture(context, R.drawable.joystickback));


    }

    void doHostRoles()
    {
        if(!isHost)
            return;

        for(Player player : map.players)
        {
            // Names in the server's list belong to humans, who send their own transforms; any
            // other slot is a bot whose position only the host computes.
            int index = multiplayerServer.playerNames.indexOf(player.name);
            // update calls this before advancing sendTimer, so while it cycles 0,1 and resets at
            // 2, bot transforms go out every other frame along with the host's own; after a round
            // ends sendTimer is no longer reset and they go out every frame.
            if(index == -1 && sendTimer >= 1)
            {
                String msg = "transform " + player.name + " " + player.pos.toString() + " " + Float.toString(player.playerRot);
                multiplayerServer.sendUnreliableMessageToOthers(msg);
            }
        }
    }

    void doClientRoles()
    {

    }

    int sendTimer = 0;

    float r = 0;

    @Override
    void update(float delta)
    {
        if(multiplayerServer.gameIsReady() && !gameStarted)
        {
            gameStarted = true;
            startGame();
            // Ads are switched off once the match begins.
            getGameEngine().adEnabled = false;
        }

        if(!gameStarted)
            return;

        // Only one device should act as host; everyone else runs client roles.
        if(isHost)
            doHostRoles();
        else
            doClientRoles();

        // Counted only in the host branch below, where it decides whether the round is over.
        int numAlivePlayers = 0;

        if(gameOver)
        {
            gameOverTimer++;
            //the host alone ends the pause and hands its arena to the others
            if(isHost && gameOverTimer > 250)
            {
                // Picks arena 0, 1 or 2; the block below consumes it in this same frame, so the
                // host sends it once.
                newRoundArena = random.nextInt(3);
                String msg = "newround " + newRoundArena;
                multiplayerServer.sendToAllReliably(msg.getBytes());
            }
            // Clients get this value from the "newround" message, but the reset only runs inside
            // this gameOver branch, so it waits until this device has also seen game over.
            if(newRoundArena != -1)
            {
                map.reset(myScene, newRoundArena);
                newRoundArena = -1;

                for(int i = 0; i < map.players.size(); i++)
                {
                    Player player = map.players.get(i);
                    float theta = (float)Math.toRadians(random.nextInt(360));
                    // Same spawn rule as graphicsSetup, drawn locally, so positions differ between
                    // devices until transforms arrive.
                    player.pos = new Vector3f((float)Math.cos(theta)*random.nextFloat()*13, 0, (float)Math.sin(theta)*random.nextFloat()*13);
                    player.vel.y = 0;
                    player.eliminated = false;
                    player.lastPlayerTouchedBy = null;
                    // Clears per-round state, including the kill credit and any growth from
                    // setsize.
                    player.size = 1;
                }

                gameOver = false;
                gameOverTimer = 0;
            }
        }

        // Sent only while a round is on, so the host never reads a position from the last round.
        sendTimer++;
        // Own transform goes out every second frame, e.g. frames 2, 4, 6.
        if(sendTimer >= 2 && !gameOver)
        {
            String msg = "transform " + playerClient.name + " " + playerClient.pos.toString() + " " + Float.toString(playerClient.playerRot);
            multiplayerServer.sendUnreliableMessageToOthers(msg);
            sendTimer = 0;
        }

        // Advances physics after the transform was sent, so the message carries the position from
        // before this frame's update.
        map.update(delta);

        Player player0 = playerClient;

        // Only players after the local slot are tested, so for two humans the pair is resolved by
        // whichever comes first in the list, not by both.
        for(int i = playerClientNum + 1; i < map.players.size(); i++)
        {
            Player player = map.players.get(i);

            //collisions player vs all
            if(Util.distance(player0.pos, player.pos) < player0.size*1.5f*player.size)
            {
                // Each is pushed away along the gap divided by 8 and lifted by 0.1; with sizes 1
                // the trigger is a distance under 1.5, and a gap of 1 on x gives velocities of
                // 0.125 and -0.125.
                player0.vel = new Vector3f((player0.pos.x - player.pos.x)/8, .1f, (player0.pos.z - player.pos.z)/8);
                player.vel = new Vector3f(-(player0.pos.x - player.pos.x)/8, .1f, -(player0.pos.z - player.pos.z)/8);

                // Only the other player's velocity is sent; receivers set it and mark the two
                // players as touched by each other, mirroring the lines below.
                String msg = "bump " + player.name + " " + player.vel.toString() + " " + player0.name;
                multiplayerServer.sendUnreliableMessageToOthers(msg);

                player0.lastPlayerTouchedBy = player;
                player.lastPlayerTouchedBy = player0;
            }
        }

        // While the button is held, a shot and a "shoot" message happen every frame.
        if(shootButtonPressed)
        {
            playerClient.shoot();

            String msg = "shoot " + clientName;
            multiplayerServer.sendUnreliableMessageToOthers(msg);
        }


        //Things hitting Projs
        for(int j = 0; j < map.players.size(); j++)
        {
            Player player = map.players.get(j);
            //for each projectile
            for(int i = 0; i < map.numProjectiles; i++)
            {
                Projectile projectile = map.projectiles[i];
                if(projectile != null)
                {
                    //collisions player with projectile
                    if(Util.distance(player.pos, projectile.pos) < player.size*2 && projectile.lifespan > 10 && projectile.shooterOfProjectile != player)
                    {
                        // The projectile's push is divided by 1 + size/1.2, so bigger players move
                        // less: size 1.2 halves it, turning x velocity 4 into 2.
                        player.vel = new Vector3f( projectile.vel.x/ (1+ (player.size/1.2f)), .12f, projectile.vel.z/ (1+ (player.size/1.2f)));
                        player.lastPlayerTouchedBy = projectile.shooterOfProjectile;
                        projectile.remove = true;
                    }
                }
            }
        }

        if(joyStickIsDown == true)
        {

            Quaternion joyQuat = new Quaternion(joyDirNormalized.x, joyDirNormalized.y, 0, 0);
            // Heading and joystick direction are both turned into quaternions, and the w part of
            // their product, times 15, turns the player.
            Quaternion playerRotQuat = new Quaternion((float)Math.cos(Math.toRadians(playerClient.playerRot)), (float)Math.sin(Math.toRadians(playerClient.playerRot)), 0, 0);

            Quaternion finalDir = joyQuat.mulThis(playerRotQuat.conjugate());

            playerClient.playerRot -= finalDir.w * 15;
            // Steps 0.09 per frame along playerRot minus 45 degrees; at playerRot 45, x drops by
            // 0.09 and z stays the same.
            Vector3f tempPos1 = new Vector3f(playerClient.pos.x - (float)Math.cos(Math.toRadians(playerClient.playerRot - 45))* .09f, playerClient.pos.y + 1, playerClient.pos.z );
            Vector3f tempPos2 = new Vector3f(playerClient.pos.x, playerClient.pos.y + 1, playerClient.pos.z + (float)Math.sin(Math.toRadians(playerClient.playerRot - 45))* .09f);

            // Movement stops once the player has dropped to y -0.3 or below.
            if(playerClient.pos.y > -.3f)
            {
                playerClient.pos.x = tempPos1.x;
                playerClient.pos.z = tempPos2.z;
            }

        }

        if(gameOver)
        {

        }
        else
        {

            if(isHost)
            {
                for(AIPlayerController aiPlayerController : aiPlayerControllers)
                {
                    Player player = aiPlayerController.player;

                    // Slots now held by humans are skipped even though their controllers remain.
                    int index = multiplayerServer.playerNames.indexOf(player.name);
                    if(index != -1)
                        continue;

                    aiPlayerController.update(map);
                    // The AI sets the player's shoot flag; the host relays it so clients fire the
                    // same shot.
                    if(player.shoot)
                    {
                        String msg = "shoot " + player.name;
                        multiplayerServer.sendUnreliableMessageToOthers(msg);
                    }
                }

                for(Player player : map.players)
                {
                    // Alive means above y -6; winner ends as the last such player in list order.
                    if(player.pos.y > -6)
                    {
                        numAlivePlayers++;
                        winner = player;
                    }
                    else if(!player.eliminated)
                    {
                        // Flagged at once so each fall is reported only one time.
                        player.eliminated = true;

                        if(player.lastPlayerTouchedBy != null)
                        {
                            String msg = "eliminated " + player.name + " " + player.lastPlayerTouchedBy.name;
                            multiplayerServer.sendToAllReliably(msg.getBytes());

                            // The credited player grows by 1.3 each kill while under 3.5: 1, 1.3,
                            // 1.69, 2.197, 2.856, 3.713, then stops.
                            if(player.lastPlayerTouchedBy.size < 3.5f)
                            {
                                player.lastPlayerTouchedBy.size *= 1.3f;

                                msg = "setsize " + player.lastPlayerTouchedBy.name + " " + player.lastPlayerTouchedBy.size;
                                multiplayerServer.sendToAllReliably(msg.getBytes());
                            }
                        }
                        else
                        {
                            String msg = "suicided " + player.name;
                            multiplayerServer.sendToAllReliably(msg.getBytes());
                        }
                    }
                }
                // The round ends when at most one player is still above y -6.
                if(numAlivePlayers <= 1)
                {
                    gameOver = true;

                    String msg;
                    // With no winner the text is "gameover "; Java's split drops the trailing
                    // empty token, so receivers set gameOver and leave winner as it was.
                    if(winner != null)
                        msg = "gameover " + winner.name;
                    else
                        msg = "gameover ";
                    multiplayerServer.sendToAllReliably(msg.getBytes());
                }
            }
        }

        scroll = new Vector2f(0, 0);
    }

    @Override
    void render(RenderEngine re)
    {
        // Portrait views start closer, at 0.6, than landscape at 1.0; game over pulls in by a
        // further 0.2 or 0.5, and both are then scaled by 1.4, e.g. landscape play gives 1.4 and a
        // 11.2-unit-wide view.
        if(getRenderEngine().screenHeight > getRenderEngine().screenWidth )
            zoom = .6f;
        else
            zoom = 1.0f;

        if(gameOver)
        {
            if(getRenderEngine().screenHeight > getRenderEngine().screenWidth && gameOver)
                zoom -= .2f;
            else
                zoom -= .5f;
        }

        zoom*=1.4f;

        myScene.camera.setProjection(0, zoom*8, zoom*8 *((float)getRenderEngine().screenHeight/getRenderEngine().screenWidth), 0, 300);

        map.render(myScene, getGameEngine().context);

        //follow the first remaining player once the client has fallen off
        boolean spectating = false;
        if(playerClient != null)
        {
            // Below y -7.5 the camera follows the first player not flagged eliminated; if none is
            // left it stays where it was.
            if(!(playerClient.pos.y > -7.5f))
            {
                for(Player player : map.players )
                {
                    if(player.eliminated)
                        continue;

                    viewPos = player.pos;
                    spectating = true;
                    break;
                }
            }
            else
            {
                // The camera target sits one unit above the followed player.
                viewPos = new Vector3f(playerClient.pos);
                Vector3f viewPosModifier = new Vector3f(0, 1, 0);
                viewPos.add(viewPosModifier);
            }
        }

        Matrix4f viewMatrix = new Matrix4f();
        // Read right to left: the world moves so viewPos is at the origin, turns -45 degrees about
        // y, tilts 25 about x, then moves 100 back, giving a fixed angled view.
        viewMatrix.loadTranslate(0, 0, -100);
        viewMatrix.rotate(25, 1, 0, 0);
        viewMatrix.rotate(-45, 0, 1, 0);
        viewMatrix.translate(-viewPos.x, -viewPos.y, -viewPos.z);

        myScene.camera.setView(viewMatrix);

        re.getRenderer3D().renderScene(myScene);

        re.getRenderer2D().renderText(new Text(new Vector3f(20, re.screenHeight - 20, -5), "Fps: " + Integer.toString(getGameEngine().fps), 1.0f, false));

        Matrix4f combined = new Matrix4f();
        // Projection times view takes a world point to clip space, where the visible area is -1 to
        // 1 on each axis.
        combined.loadMultiply(myScene.camera.projection, viewMatrix);


        for(Player player : map.players)
        {
            //player name sprites
            Vector3f nameSpritePos = new Vector3f(player.pos);
            nameSpritePos.multiplyByMatrix(combined);

            // Names are drawn only for players inside that range, mapped to pixels and raised by
            // 50; clip (0,0) lands at the screen centre plus 50 up.
            if(nameSpritePos.x > -1 && nameSpritePos.x < 1 && nameSpritePos.y > -1 && nameSpritePos.y < 1)
                re.getRenderer2D().renderText(new Text(new Vector3f((nameSpritePos.x + 1)*(re.screenWidth/2.0f), (nameSpritePos.y + 1)*(re.screenHeight/2.0f) + 50, -5), player.name, .6f, true));
        }

        // Text scales with screen height, e.g. 1.0 at 1080 tall; a 1080x2160 portrait screen gives
        // 2.0 times 0.7, 1.4.
        float textScale = getRenderEngine().screenHeight/1080.0f;
        if(getRenderEngine().screenHeight > getRenderEngine().screenWidth)
            textScale *= .7f;

        if(spectating && !gameOver)
        {
            String killer;
            // The killer is whoever last bumped or shot the local player, as tracked locally or
            // set by an "eliminated" message.
            if(playerClient.lastPlayerTouchedBy != null)
                killer = "Killed by " + playerClient.lastPlayerTouchedBy.name;
            else
                killer = "You suicided!";

            re.getRenderer2D().renderText(new Text(new Vector3f(re.screenWidth/2.0f, re.screenHeight/2.0f + 300*textScale, -5), killer + "\nGame over!" + "\nSpectating", textScale, true));
        }
        if(gameOver)
            re.getRenderer2D().renderText(new Text(new Vector3f(re.screenWidth/2.0f, re.screenHeight/2.0f + 300*textScale, -5), "Game over!" + (winner != null ? "\n" + winner.name + " WINS!" : ""), textScale, true));

        getRenderEngine().getRenderer2D().renderSprite(joySprite2);
        // The nub follows the clamped touch while held and returns to the base centre otherwise.
        if(joyStickIsDown)
        {
            joySprite1.pos = new Vector3f(joyPos.x, joyPos.y, -5);
        }
        else
        {
            joySprite1.pos = new Vector3f(150, 150, -5);
        }
        getRenderEngine().getRenderer2D().renderSprite(joySprite1);

    }

    Sprite joySprite1;
    Sprite joySprite2;
    Sprite buttonSprite;

    //zoom
    private ScaleGestureDetector mScaleDetector;

    Vector3f viewPos;
    float zoom = .8f;

    String clientName;

    boolean gameOver = false;
    int gameOverTimer = 0;
    int newRoundArena = -1;

    Player winner = null;

    //gestures
    GestureDetectorCompat myGestureListener;
    Vector2f scroll = new Vector2f(0, 0);

    //touch

    private boolean joyStickIsDown = false;
    private Vector2f joyPos = new Vector2f();
    private Vector2f joyDirection = new Vector2f();
    private Vector2f joyDirNormalized = new Vector2f();
    private float joyStickStrength = 0;

    private int joyStickPointerID = -1;
    private int viewPointerID = -1;

    @Override
    public void input(MotionEvent event)
    {
        int resX = getRenderEngine().screenWidth;
        int resY = getRenderEngine().screenHeight;

        //get id
        int index;
        int action = event.getActionMasked();

        // With several pointers, the action index names the one that went down or up.
        if(event.getPointerCount() == 1)
            index = 0;
        else
            index = event.getActionIndex();

        int id = event.getPointerId(index);
        float x = event.getX(index);
        // y is flipped so the origin is bottom-left, matching sprite coordinates.
        float y = resY - event.getY(index);

        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A touch in the bottom-left 350-pixel square becomes the joystick if none is
                // held.
                if(x < 350 && y < 350 && joyStickPointerID == -1)
                {
                    joyStickPointerID = id;
                    joyStickIsDown = true;
                }
                else //viewPoint
                {
                    if(viewPointerID == -1)
                        viewPointerID = id;

                    // Any other touch on the right half of the screen holds the shoot button until
                    // a pointer lifts there.
                    if(x > getGameEngine().screenWidth/2.0f)
                    {
                        shootButtonPressed = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Pointer indices can change between events, so they are found again from the
                // stored IDs.
                int joyStickIndex = event.findPointerIndex(joyStickPointerID);
                int viewIndex = event.findPointerIndex(viewPointerID);

                if(joyStickIsDown)
                {
                    float tempX = event.getX(joyStickIndex);
                    float tempY = resY - event.getY(joyStickIndex);

                    float difference = 150;
                    float nubRadius = 60;

                    // Direction and distance are from the base centre (150,150); a touch at
                    // (210,230) gives (60,80), distance 100, and strength capped at 1.
                    joyDirection = new Vector2f(tempX - difference, tempY - difference);
                    joyDirNormalized = Vector2f.normalize(joyDirection);

                    float distFromCenter = Util.distance(new Vector2f(difference , difference), new Vector2f(tempX, tempY));

                    joyStickStrength = (distFromCenter > nubRadius ? nubRadius : distFromCenter)/nubRadius;

                    // Inside 60 the nub sits under the finger; up to 400 it is clamped to the rim,
                    // e.g. (186,198) for the touch above; farther away the stick lets go.
                    if(distFromCenter < nubRadius)
                    {
                        joyPos.x = tempX;
                        joyPos.y = tempY;
                    }
                    else if(distFromCenter < 400)
                    {
                        joyPos.x = joyDirNormalized.x*nubRadius + difference;
                        joyPos.y = joyDirNormalized.y*nubRadius + difference;
                    }
                    else //out of early range, release nub
                    {
                        joyStickIsDown = false;
                    }
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:

                // A lifted pointer clears whichever role it held, so the next touch can take it.
                if(id == joyStickPointerID)
                {
                    joyStickIsDown = false;
                    joyStickPointerID = -1;
                }
                if(id == viewPointerID)
                {
                    viewPointerID = -1;
                }

                if(x > getGameEngine().screenWidth/2.0f)
                {
                    shootButtonPressed = false;
                }

                if(weaponSelected)
                {
                    weaponSelected = false;
                    Matrix4f vp = new Matrix4f();
                    vp.load(myScene.camera.projection);
                    vp.multiply(myScene.camera.view);
                    Vector3f tempPos1 = new Vector3f(0, 0, 0);
                    tempPos1.multiplyByMatrix(vp);

                    float l = Util.distance(new Vector2f(x/(resX/2.0f) - 1, y/(resY/2.0f) - 1), new Vector2f(tempPos1.x, tempPos1.y));

                    Log.i("myTag", "Distance is " + Float.toString(l));

                    float a = ((x/(resX/2.0f) - 1) - tempPos1.x);
                    float b = ((y/(resY/2.0f) - 1) - tempPos1.y);

                    float x_component = zoom*7*b + zoom*-5.5f*a;
                    float z_component = zoom*7*b + zoom*5.5f*a;

                    Vector3f v = new Vector3f(x_component, 0, z_component);
                    weaponTransform = new Matrix4f();
                    weaponTransform.loadTranslate(-v.x, 0, -v.z);
                    weaponPos = Vector3f.negative(v);

                    if(cooldown < 0)
                    {
                        addWeapon = true;
                        cooldown = 10;
                    }
                }
                break;
            default:
                break;
        }
    }

    int cooldown = 60;
    boolean addWeapon = false;
    Matrix4f weaponTransform;
    Vector3f weaponPos;
    boolean weaponSelected = false;

    boolean shootButtonPressed = false;

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Pinching out shrinks zoom and pinching in grows it, clamped to 0.4 to 5; zoom 1 with
            // factor 2 gives 0.5.
            zoom /= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            zoom = Math.max(.4f, Math.min(zoom, 5.0f));
            return true;
        }
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener
    {
            private static final String DEBUG_TAG = "myTag";

            @Override
            public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
            {
                // Drags add up here; update resets scroll to zero at the end of each frame.
                scroll.add(new Vector2f(distanceX, distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
            {
                return true;
            }
    }

    private class MyOnRealTimeMessageReceivedListener implements OnRealTimeMessageReceivedListener
    {
        @Override
        public void onRealTimeMessageReceived(@NonNull RealTimeMessage realTimeMessage)
        {
            byte[] buf = realTimeMessage.getMessageData();
            if(buf == null)
                return;

            String receivedMessage = new String(buf);
            // Messages are verb first, name second, then numbers, all split on single spaces.
            String[] messageArray = receivedMessage.split(" ");
            // Handled before the length check, because a "gameover" with no name is only one
            // token.
            if(messageArray[0].equals("gameover"))
            {
                gameOver = true;
            }
            if(messageArray.length <= 1)
                return;
            //newround arena
            if(messageArray[0].equals("newround"))
            {
                // Stored for update, which resets the arena once this device is in game over.
                newRoundArena = Integer.parseInt(messageArray[1]);
                return;
            }
            String playerName = messageArray[1];

            // Messages naming a player not on this map are dropped.
            Player player = map.getPlayerByName(playerName);
            if(player == null)
                return;

            //color name followed by three RGBA colors
            if(messageArray[0].equals("color"))
            {
                player.setColors(new Vector4f(Float.parseFloat(messageArray[2]), Float.parseFloat(messageArray[3]), Float.parseFloat(messageArray[4]), Float.parseFloat(messageArray[5])),
                        new Vector4f(Float.parseFloat(messageArray[6]), Float.parseFloat(messageArray[7]), Float.parseFloat(messageArray[8]), Float.parseFloat(messageArray[9])),
                        new Vector4f(Float.parseFloat(messageArray[10]), Float.parseFloat(messageArray[11]), Float.parseFloat(messageArray[12]), Float.parseFloat(messageArray[13])));
            }
            //transform name x y z rot
            if(messageArray[0].equals("transform"))
            {
                // Sets position and heading outright, with no smoothing between updates.
                player.pos = new Vector3f(Float.parseFloat(messageArray[2]), Float.parseFloat(messageArray[3]), Float.parseFloat(messageArray[4]));
                player.playerRot = Float.parseFloat(messageArray[5]);
            }

            //bump name vx vy vz bumper
            if(messageArray[0].equals("bump"))
            {
                player.vel = new Vector3f(Float.parseFloat(messageArray[2]), Float.parseFloat(messageArray[3]), Float.parseFloat(messageArray[4]));

                // Each marks the other as last touched, so a later fall credits the right player.
                Player bumper = map.getPlayerByName(messageArray[5]);
                player.lastPlayerTouchedBy = bumper;
                bumper.lastPlayerTouchedBy = player;
            }

            //shoot
            if(messageArray[0].equals("shoot"))
                player.shoot();

            //setsize size
            if(messageArray[0].equals("setsize"))
                player.size = Float.parseFloat(messageArray[2]);

            //eliminated
            if(messageArray[0].equals("eliminated"))
            {
                player.eliminated = true;
                // Kill credit is taken from the host's message rather than local tracking.
                player.lastPlayerTouchedBy = map.getPlayerByName(messageArray[2]);
            }
            if(messageArray[0].equals("suicided"))
            {
                player.eliminated = true;
                player.lastPlayerTouchedBy = null;
            }

            if(messageArray[0].equals("gameover"))
                winner = player;


        }
    }

    private class MyMultiplayerServerRoomStatusCallback extends MultiplayerServer.MultiplayerServerRoomStatusCallback
    {
        public MyMultiplayerServerRoomStatusCallback(MultiplayerServer ms)
        {
            super(ms);
        }

        @Override
        public void onPeersConnected(@Nullable Room room, @NonNull List<String> list)
        {
            // The parent runs first, so the server's name lists already include the new peers
            // before slots are renamed.
            super.onPeersConnected(room, list);

            ArrayList<String> names = multiplayerServer.getPlayerNamesAlphabetically();

            for(String peerID : list)
            {
                // The name as the server holds it, from its list kept parallel to the peers' IDs.
                String name = multiplayerServer.playerNames.get(multiplayerServer.participantIds.indexOf(peerID));

                // Each new peer renames the slot at its alphabetical rank, the same slot that
                // peer's startGame will pick.
                int index = names.indexOf(name);
                map.players.get(index).name = name;
            }
        }
    }
}
