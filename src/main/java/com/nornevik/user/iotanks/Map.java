/*
 * Holds the state of one arena: the current collision mesh and arena model, the players, and a
 * fixed pool of up to 500 projectiles. initGraphics loads the three arenas and their collision
 * meshes once. reset then selects one of them by index and flags every live projectile for
 * removal. Each frame, update advances projectiles and then players. render draws the projectiles,
 * removes flagged ones from the scene and the pool, finishes a pending reset by zeroing
 * numProjectiles, and then draws the players. solidSurface checks a ground point against the
 * collision triangles.
 */
package com.nornevik.user.iotanks;

import android.content.Context;
import android.renderscript.Matrix4f;

import java.util.ArrayList;

public class Map {

    Mesh collisionMesh;
    ArrayList<Player> players;
    Projectile[] projectiles;
    int numProjectiles;
    boolean resetProjectiles;
    Mesh[] collisionMeshes;
    ArrayList<Mesh> arena1, arena2, arena3;
    Shader map1Shader, map2Shader, map3Shader;
    Model arenaModel;

    // Barycentric point-in-triangle test; points on the edges count as inside
    boolean ptInTriangle(Vector2f pt, Vector2f v1, Vector2f v2, Vector2f v3) {
        float dx = pt.x - v3.x;
        float dy = pt.y - v3.y;
        float dx32 = v3.x - v2.x;
        float dy23 = v2.y - v3.y;
        // The sign of det gives the triangle's winding, so for clockwise triangles s and t are
        // compared with reversed signs. Example: v1=(0,0), v2=(1,0), v3=(0,1) and pt=(0.25,0.25)
        // give det=1, s=0.5 and t=0.25. Then s+t=0.75, which is at most 1, so the point is inside.
        float det = (v1.x - v3.x) * dy23 + (v1.y - v3.y) * dx32;
        float s = dy23 * dx + dx32 * dy;
        float t = (v3.y - v1.y) * dx + (v1.x - v3.x) * dy;

        if (det < 0)
            return s <= 0 && t <= 0 && s + t >= det;
        return s >= 0 && t >= 0 && s + t <= det;
    }

    /**
     * Returns 0 at the first collision triangle that contains the point, and -8 if none does,
     * including when the mesh is empty. The vertices are compared on their x and z coordinates, so
     * y here matches a vertex's z.
     */
    float solidSurface(float x, float y) {
        float[] verts = collisionMesh.vertexData.verticesArray;

        // Each triangle takes 9 floats, three x,y,z vertices, so the array length must be a
        // multiple of 9. Offsets 0 and 2 of each vertex give its x and z.
        for (int i = 0; i < verts.length; i += 9) {
            //Triangle iteration
            Vector2f tri0 =  new Vector2f(verts[i + 0], verts[i + 2]);
            Vector2f tri1 = new Vector2f(verts[i + 3], verts[i + 5]);
            Vector2f tri2 = new Vector2f(verts[i + 6], verts[i + 8]);
            if(ptInTriangle(new Vector2f(x, y), tri0, tri1, tri2))
                return 0.0f;
        }
        return -8;
    }

    Map(){
        resetProjectiles = false;
        players = new ArrayList<Player>();
        // numProjectiles is a high-water mark. Removed projectiles leave null holes that
        // addProjectile fills first, so loops must skip nulls.
        projectiles = new Projectile[500];
        for (int i = 0; i < 500; i++)
            projectiles[i] = null;
    }

    /**
     * Requires initGraphics first. The caller picks randomInt, 0 to 2, so that players who share a
     * match can share it. Index i picks collisionMeshes[i] together with arena i+1.
     */
    void reset(Scene3D scene, int randomInt) {
        collisionMesh = collisionMeshes[randomInt];
        // Index 1 uses the arena shader, while 0 and 2 use the default3D shader. An index outside
        // 0 to 2 throws at the array lookup above, before the model changes.
        if (randomInt == 0) {
            arenaModel.meshes = arena1;
            arenaModel.modelShader = map2Shader;
        } else if (randomInt == 1) {
            arenaModel.meshes = arena2;
            arenaModel.modelShader = map1Shader;
        } else if (randomInt == 2) {
            arenaModel.meshes = arena3;
            arenaModel.modelShader = map2Shader;
        }

        // Projectiles are only flagged here. render then removes them from the scene and the pool,
        // and the flag below makes it zero numProjectiles afterwards.
        for (int i = 0; i < numProjectiles; i++) {
            Projectile projectile = projectiles[i];
            if (projectile != null)
                projectile.remove = true;
        }

        resetProjectiles = true;
    }

    void addPlayer(Player player) {
        players.add(player);
    }

    Player getPlayerByName(String name) {
        for (Player player : players) {
            // The first player with a matching name wins; null means there is no such player.
            if (player.name.equals(name))
                return player;
        }
        return null;
    }

    void addProjectile(Projectile projectile) {
        // Fills the lowest null hole first and appends only when there is none. A 501st live
        // projectile throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < numProjectiles; i++) {
            if (projectiles[i] == null) {
                projectiles[i] = projectile;
                return;
            }
        }
        projectiles[numProjectiles++] = projectile;
    }

    /**
     * Only nulls the slot for the next addProjectile; numProjectiles does not shrink.
     */
    void removeProjectile(Projectile projectile) {
        // Matches by reference, not equals, and clears every slot holding this object.
        for (int i = 0; i < numProjectiles; i++) {
            if (projectiles[i] == projectile)
                projectiles[i] = null;
        }
    }

    void initGraphics(Scene3D scene, Context context) {
        collisionMeshes = new Mesh[3];
        // Only the first mesh of each collision OBJ is kept; reset pairs collisionMeshes[i] with
        // arena i+1.
        arena1 = ModelLoader.LoadMeshesFromOBJ(context, "NEWMAP.obj");
        arena2 = ModelLoader.LoadMeshesFromOBJ(context, "NEWMAP2.obj");
        arena3 = ModelLoader.LoadMeshesFromOBJ(context, "NEWMAP3.obj");
        collisionMeshes[0] = ModelLoader.LoadMeshesFromOBJ(context, "NEWMAPCOLLISION2.obj").get(0);
        collisionMeshes[1] = ModelLoader.LoadMeshesFromOBJ(context, "NEWMAPCOLLISION.obj").get(0);
        collisionMeshes[2] = ModelLoader.LoadMeshesFromOBJ(context, "NEWMAPCOLLISION3.obj").get(0);
        // Starts as index 0's pairing, as does arenaModel below, until the first reset.
        collisionMesh = collisionMeshes[0];
        map1Shader = new ModelShader(Util.readAsset("arena.vs"), Util.readAsset("arena.fs"));
        map2Shader = new ModelShader(Util.readAsset("default3D.vs"), Util.readAsset("default3D.fs"));

        arenaModel = new Model(arena1, map2Shader, new Matrix4f());
        // Added to the scene once; reset swaps its meshes and shader in place instead of adding
        // models.
        scene.addModel(arenaModel);
    }

    void update(float delta) {
        for (int i = 0; i < numProjectiles; i++) {
            Projectile projectile = projectiles[i];
            if (projectile != null)
                projectile.update(delta);
        }

        for (Player player : players)
            player.update(delta, this);
    }

    void render(Scene3D scene, Context context) {

        for (int i = 0; i < numProjectiles; i++) {
            Projectile projectile = projectiles[i];
            if (projectile == null)
                continue;

            projectile.render(scene);
            // A flagged projectile is rendered one last time before its model leaves the scene and
            // its slot is nulled.
            if (projectile.remove) {
                scene.removeModel(projectile.model);
                removeProjectile(projectile);
            }
        }

        // Zeroed only after the loop, so every flagged model has already left the scene. Example:
        // three projectiles flagged by reset are removed, slots 0 to 2 become null, and
        // numProjectiles drops from 3 to 0, so new projectiles start at slot 0.
        if (resetProjectiles) {
            resetProjectiles = false;
            numProjectiles = 0;
        }

        for (Player player : players)
            player.render(this, scene, context);
    }
}
