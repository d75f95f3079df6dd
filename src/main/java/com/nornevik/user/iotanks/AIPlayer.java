/*
 * Drives a computer-controlled Player once per frame: after the Player update it may shoot, picks
 * a target when needed, turns its heading toward it and steps forward. The target, heading and
 * retarget timer persist between calls, and a blocked step sets newTarget so the next call
 * retargets.
 */
package com.nornevik.user.iotanks;

import android.content.Context;

import java.util.Random;

public class AIPlayer extends Player {
    Random random = new Random();
    boolean newTarget = false;
    float newTargetTimer = 15;
    float heading = 0;
    Vector3f targetPos = new Vector3f(0,  0, 0);
    AIPlayer(String name, Vector3f pos, Context context) {
        super(name, pos, context);
        newTarget = true;
    }
    @Override
    public void update(float delta, Map map) {
        super.update(delta, map);
        if (pos.y < -0.5f)
            return;
        // Fires with chance 1/((int)(60/delta)+1); at delta 1 that is 1 in 61, and any delta above
        // 60 makes the bound 1, so it fires every call.
        if (random.nextInt((int)(60 / (delta))+1) == 0) {
           shoot();
        }
        newTargetTimer+=(delta);
        // Retargets once newTargetTimer reaches 15 and either delta exceeds 20 or the target is
        // within 0.5, or at once whenever newTarget is set.
        if ((((int)(20 / (delta)) == 0 || Util.distance(pos, targetPos) < 0.5f) && newTargetTimer >= 15) || newTarget) {

            Player p = null;
            for (int i = 0; i < 5; i++) {
                // Five random picks; an empty players list makes nextInt throw.
                Player candidate = map.players.get(random.nextInt(map.players.size()));
                if (!candidate.eliminated && candidate != this) {
                    p = candidate;
                    break;
                }
            }
            if (p!= null) {
               targetPos = new Vector3f(p.pos.x, 0, p.pos.z);
            } else {

                float r = (float)Math.toRadians(random.nextInt(360));

                // pick random points until one lies on solid ground
                do {
                    targetPos = new Vector3f((float) Math.cos(r) * random.nextFloat() * 40, 0, (float) Math.sin(r) * random.nextFloat() * 40);

                } while (map.solidSurface(targetPos.x, targetPos.z) < 0);

            }



            newTarget = false;

            newTargetTimer = 0;
        }
        Vector2f direction = new Vector2f(targetPos.x - pos.x, targetPos.z - pos.z);
        direction = Vector2f.normalize(direction);
        Quaternion dirQua = new Quaternion(direction.x, direction.y, 0, 0);

        Quaternion playerRdirQua = new Quaternion((float) Math.cos(Math.toRadians(-heading)), (float) Math.sin(Math.toRadians(-heading)), 0, 0);


        Quaternion quamul = dirQua.mulThis(playerRdirQua.conjugate());


        // Within 0.5 the heading holds, but the tank still steps forward below.
        if (Util.distance(pos, targetPos) > 0.5f) {
            heading += quamul.w * 4 * delta;
        }
        Vector3f v = new Vector3f();
        v.x = (float) Math.cos(-Math.toRadians(heading - (90))) * (delta * 0.08f);
        v.z = (float) Math.sin(-Math.toRadians(heading - (90))) * (delta * 0.08f);
        v.y = pos.y + 1;


        // A step onto a surface value below -1 is refused: no move this frame, and a new target on
        // the next call.
        if (map.solidSurface(pos.x + v.x, pos.z + v.z) < -1f) {
            newTarget = true;
            return;
        }

        pos.x += v.x;
        pos.z += v.z;
        // The -225 and +225 cancel, so playerRotRender always equals heading.
        playerRot = heading - 225;
        playerRotRender = playerRot + 225;
    }

}
