/*
 * Same steering as AIPlayer, but applied from outside to a given Player and stepped per call
 * rather than by delta: each call moves a fixed 0.08 and turns by four times the w of the rotation
 * product. The timer counts calls, and retargeting also requires the player to be below height
 * 0.3.
 */
package com.nornevik.user.iotanks;

import android.util.Log;

import java.util.Random;

public class AIPlayerController {
    Random random = new Random();
    Player player;
    boolean newTarget = false;
    Vector3f targetPos;
    int newTargetTimer = 15;
    float heading = 0;
    AIPlayerController(Player player) {
        this.player = player;
        targetPos = new Vector3f(0,0,0);
        newTarget = true;
    }
    public void update(Map map) {
        if (player.eliminated)
            return;
        if (random.nextInt(40) == 5) {
           player.shoot();
        }
        newTargetTimer++;
        // newTarget still waits for newTargetTimer to reach 15; the timer starts at 15, so the
        // first call can retarget.
        if ((random.nextInt(800) == 5 || Util.distance(player.pos, targetPos) < 0.5f|| newTarget) && newTargetTimer >= 15 && player.pos.y<.3f) {

            Player p = null;
            // No break, so the last of the 20 picks that passes wins; candidates must also lie
            // within 21 of the origin.
            for (int i = 0; i < 20; i++) {
                Player candidate = map.players.get(random.nextInt(map.players.size()));
                if (!candidate.eliminated && (Util.distance(new Vector3f(), candidate.pos) < 21) && candidate != player) {
                    p = candidate;
                }
            }
            if (p!= null) {
               targetPos = new Vector3f(p.pos);
                Log.i("myTag", "target is player");
            } else {

                float r = (float)Math.toRadians(random.nextInt(360));

                // The fallback point lies within 20 of the origin on both axes, with no check for
                // solid ground.
                targetPos = new Vector3f((float) Math.cos(r) * random.nextFloat() * 20,0,(float) Math.sin(r) * random.nextFloat() * 20);
            }



            newTarget = false;

            newTargetTimer = 0;
        }
        Vector2f direction = new Vector2f(targetPos.x - player.pos.x, targetPos.z - player.pos.z);
        direction = Vector2f.normalize(direction);
        Quaternion dirQua = new Quaternion(direction.x, direction.y, 0,0);

        Quaternion playerRdirQua = new Quaternion((float)Math.cos(Math.toRadians(-heading)), (float)Math.sin(Math.toRadians(-heading)), 0,0);




        Quaternion quamul = dirQua.mulThis(playerRdirQua.conjugate());


        if (Util.distance(player.pos, targetPos) > 0.5f) {
            heading += quamul.w*4;
        }
        Vector3f v = new Vector3f();
        v.x = (float)Math.cos(-Math.toRadians(heading-(90)))*0.08f;
        v.z = (float)Math.sin(-Math.toRadians(heading-(90)))*0.08f;
        v.y = player.pos.y+1;



        player.pos.x += v.x;
        player.pos.z += v.z;
        player.playerRot = heading - 225;
        player.playerRotRender = player.playerRot + 225;
    }
}
