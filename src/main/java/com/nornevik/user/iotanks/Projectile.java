/*
 * Moves a bullet in a straight line and flags it for removal after 300 units of dt. It draws with
 * a model built lazily on its first render, from meshes loaded once by initGlobalGraphics.
 */
package com.nornevik.user.iotanks;

import android.content.Context;
import android.renderscript.Matrix4f;

import java.util.ArrayList;

public class Projectile{
    Vector3f pos,vel;
    float size, lifespan, rot;
    boolean remove=false;
    Player shooterOfProjectile=null;

    public static ArrayList<Mesh> bulletMeshes;
    Model model;
    boolean graphicsSetup=false;

    public static void initGlobalGraphics(Context context){
        bulletMeshes = ModelLoader.LoadMeshesFromOBJ(context, "BULLET.obj");
    }

    void graphicsSetup(Scene3D scene3D){
        graphicsSetup=true;
        model = new Model(bulletMeshes, RenderEngine.shaderManager.get("tankShader"), new Matrix4f());
        scene3D.addModel(model);
    }

    Projectile(Vector3f pos_, Vector3f vel_, float size_, Player shooterOfProjectile_){
        pos=pos_;
        vel=vel_;
        shooterOfProjectile=shooterOfProjectile_;
        size=size_;
    }

    void update(float dt){
        lifespan+=dt;
        // Mutates pos in place; the velocity is copied first so that vel itself is not scaled by
        // dt.
        pos.add(Vector3f.mul(new Vector3f(vel), dt));

        if(lifespan>300){
            remove=true;
        }
    }

    void render(Scene3D scene3D){
        if(!graphicsSetup){
            graphicsSetup(scene3D);
        }
            model.transform.loadTranslate(pos.x,pos.y,pos.z);
            Vector3f v=Vector3f.normalize(vel);
            // Turns the bullet to face its velocity; e.g. velocity (-0.283,0,-0.283) gives atan2
            // of -135°, so the rotation is 225°.
            model.transform.rotate(-(float) Math.toDegrees(Math.atan2(v.z, v.x))+90,0,1,0);
            model.transform.scale(size,size,size);

    }
}
