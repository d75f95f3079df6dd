/*
 * Simulates and draws one tank. update advances falling, ground contact, friction and the shot
 * cooldown from a frame step dt; render places the tank and optional hat models and spawns any
 * queued shot into the map. initGraphics must run before setColors, setHat or render, because
 * those use the meshes, scene and context it stores. Firing is split in two: shoot() only raises a
 * flag and starts the cooldown, and the next render call turns that flag into a Projectile and
 * plays the shot sound.
 */
package com.nornevik.user.iotanks;

import android.content.Context;
import android.media.MediaPlayer;
import android.renderscript.Matrix4f;

import java.util.ArrayList;
import java.util.Random;

public class Player {
    String name;
    Vector3f pos,vel;
    /**
     * playerRot is the facing angle in degrees, and playerRotRender is that angle plus 225, the
     * offset used by both the shot direction and the model rotation. shootCooldown counts down by
     * dt and must be zero or below before another shot.
     */
    float size=1,playerRot, playerRotRender, shootCooldown=0;
    Vector4f[] colors;
    public ArrayList<Mesh> tankMeshes, hatMeshes;
    Model playerModel, hatModel;
    Player lastPlayerTouchedBy=null;
    Random random=new Random();
    boolean eliminated=false, hasHat=false;
    public static final int NUMHATS=4;
    /**
     * Asset names that setHat loads as NAME.obj; valid indices run from 0 to NUMHATS-1.
     */
    String[] accessories={"FLAG","BOWLERHAT","CROWN","MEMEGLASSES"};

    Scene3D scene3D;
    Context context;
    private MediaPlayer shootSound;

    boolean graphicsInitialized=false;

    Player(String name, Vector3f pos, Context context) {
        this.name = name;
        this.pos = new Vector3f(pos);
        this.vel = new Vector3f();
        colors=new Vector4f[3];
        shootSound=MediaPlayer.create(context, R.raw.shoot);
        shootSound.setVolume(100,100);
        playerRot=0;
    }

    /**
     * Requires tankMeshes to be loaded. A colour slot is filled only when a mesh with the
     * matching material name exists; otherwise that slot stays null.
     */
    void setColors(Vector4f bodyColor, Vector4f eyesColor, Vector4f eyeColorSecondary){
        // Each matching slot stores the very same Vector4f object in colors and in the material's
        // diffuse value, so a later edit to either shows in the other.
        for(Mesh mesh:tankMeshes){
            if(mesh.material.name.equals("tankBody")){
                colors[0]=bodyColor;
                Material.AttributeVec4 diffuse = (Material.AttributeVec4) mesh.material.getAttribute("diffuse");
                diffuse.value  = colors[0];
            }
            if(mesh.material.name.equals("tankEyes")){
                colors[1]=eyesColor;
                Material.AttributeVec4 diffuse = (Material.AttributeVec4) mesh.material.getAttribute("diffuse");
                diffuse.value  = colors[1];
            }
            if(mesh.material.name.equals("tankSecondary")){
                colors[2] = eyeColorSecondary;
                Material.AttributeVec4 diffuse = (Material.AttributeVec4) mesh.material.getAttribute("diffuse");
                diffuse.value  = colors[2];
            }
        }
    }

    void setHat(int hatIndex){
        // Needs initGraphics first for context and scene3D. The first hat creates and registers
        // one model; later calls only swap its meshes, so the scene never holds two hats for one
        // tank.
        hatMeshes = ModelLoader.LoadMeshesFromOBJ(context, accessories[hatIndex]+".obj");
        if(!hasHat){
            hatModel = new Model(hatMeshes, RenderEngine.shaderManager.get("tankShader"), new Matrix4f());
            hatModel.renderShadow=true;
            scene3D.addModel(hatModel);
            hasHat=true;
        }else{
            hatModel.meshes=hatMeshes;
        }
    }

    public void initGraphics(Scene3D scene3D, Context context){
        this.context=context;
        this.scene3D=scene3D;
        tankMeshes = ModelLoader.LoadMeshesFromOBJ(context, "TANK.obj");
        Vector4f col1=new Vector4f(random.nextFloat(), random.nextFloat(), random.nextFloat(), 1);
        Vector4f col2=new Vector4f(random.nextFloat(), random.nextFloat(), random.nextFloat(), 1);
        Vector4f col3=new Vector4f(random.nextFloat(), random.nextFloat(), random.nextFloat(), 1);
        setColors(col1, col2, col3);
        playerModel = new Model(tankMeshes, RenderEngine.shaderManager.get("tankShader"), new Matrix4f());
        playerModel.renderShadow=true;
        scene3D.addModel(playerModel);

        // About half of all tanks get a randomly chosen hat.
        if(random.nextInt(2)==0){
            setHat(random.nextInt(NUMHATS));
        }

        graphicsInitialized=true;
    }

    public static void initGlobalGraphics(Context context){

    }

    boolean shoot=false;

    public boolean canShoot(){
        if(shootCooldown<=0){
            return true;
        }
        return false;
    }

    public void shoot(){
        if(canShoot()) {
            shoot = true;
            shootCooldown=30;
        }
    }

    protected void shoot(Map map) {
        if(shoot){
            // The shot moves at speed 0.4 along angle 225 - playerRot degrees in the XZ plane;
            // e.g. playerRot 0 gives cos and sin of 225°, about (-0.283, 0, -0.283).
            map.addProjectile(new Projectile(new Vector3f(pos), new Vector3f(0.4f * (float) Math.cos(Math.toRadians(-playerRot + 225)), 0, 0.4f * (float) Math.sin(Math.toRadians(-playerRot + 225))), size, this));
            shoot=false;
            shootSound.start();
        }
    }

    public void update(float dt, Map map) {
        // Below -8 or eliminated, the tank is parked at y=-8 and nothing else updates, including
        // the cooldown.
        if(pos.y<-8 || eliminated){
            pos.y=-8;
            return;
        }
        shootCooldown-=dt;
        pos.y+=vel.y*dt;
        boolean onGround;
        // The tank is grounded when any of the four footprint corners lies over a spot where
        // solidSurface returns 0 or more, and the tank is not above y=0.
        if(((map.solidSurface(pos.x-size/2,pos.z-size/2)>=0) || (map.solidSurface(pos.x+size/2,pos.z+size/2)>=0) || (map.solidSurface(pos.x-size/2,pos.z+size/2)>=0) || (map.solidSurface(pos.x+size/2,pos.z-size/2)>=0)) && pos.y<=0){
            onGround=true;
        }else{
            onGround=false;
        }
        // Landing happens only while the tank is not moving up, so upward velocity is not
        // cancelled; otherwise gravity adds -0.01 per unit of dt.
        if(onGround && vel.y<=0){
            pos.y=0;
            vel.y=0;
        }else{
            vel.y-=0.01f*dt;
        }
        // Horizontal motion only happens above y=-0.1, so a tank sinking off the edge stops
        // sliding. Velocity is divided by 1+0.05*dt each step; e.g. dt=1 scales it by 1/1.05
        // before it moves the tank.
        if(pos.y>-0.1f){
            pos.x+=(vel.x/=1+0.05f*dt)*dt;
            pos.z+=(vel.z/=1+0.05f*dt)*dt;
        }
        if(pos.y<-8){
            pos.y=-8;
        }

        playerRotRender = playerRot + 225;
    }

    public void render(Map map, Scene3D scene3D, Context context){
        // Queued shots are spawned here, so a shot fired between frames appears on the next
        // render.
        shoot(map);

        // Translate, then rotate about Y, then scale; the hat gets the same transform so it stays
        // on the tank.
        playerModel.transform.loadTranslate(pos.x, pos.y, pos.z);
        playerModel.transform.rotate(playerRotRender, 0, 1, 0);
        playerModel.transform.scale(size,size,size);

        if(hasHat) {
            hatModel.transform.loadTranslate(pos.x, pos.y, pos.z);
            hatModel.transform.rotate(playerRotRender, 0, 1, 0);
            hatModel.transform.scale(size, size, size);
        }
    }
}
