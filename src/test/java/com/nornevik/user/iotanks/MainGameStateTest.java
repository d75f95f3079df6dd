/*
 * Plays MainGameState through GameHost on a 1920 by 1080 landscape screen: it taps PLAY, runs
 * frames with a fixed delta and sends touches as a finger or as a joystick. Helpers reduce the
 * arena to hand-placed tanks that stand still, project world points through the camera to check
 * steering as it appears on screen, and count the live projectile slots. The tests cover the
 * countdown, steering, the firing cooldown, knockback, projectile lifetime and slot reuse, AI
 * targeting, eliminations with credit and growth, spectating, the win streak kept in hs.txt, and
 * arena rotation.
 */
package com.nornevik.user.iotanks;

import android.renderscript.Matrix4f;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * At mdpi one dp is one pixel, so touch coordinates are screen pixels on a 1920 by 1080 surface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MainGameStateTest {
    private GameHost host;
    private MainGameState game;
    private Player you;
    private float w, h;

    /** Launches the game and taps PLAY, optionally after switching to joystick steering. */
    private void play(boolean joystick) {
        host = new GameHost().surface();
        // One frame runs before the screen size is read and the menu is tapped.
        host.frames(1);
        w = host.engine.screenWidth;
        h = host.engine.screenHeight;
        if (joystick)
            host.tap(w / 3f, h - h / 8f);
        // PLAY, centred and a third of the height up from the bottom; the frame after it starts
        // the round.
        host.tap(w / 2f, h - h / 3f);
        host.frames(1);
        game = host.mainGame();
        you = game.playerClient;
    }

    /** The countdown runs out. */
    private void countdown() {
        // Together with the frame play already ran, this makes 182 frames, and the count has run
        // out by then; the countdown test shows that 171 frames still leave it above zero.
        host.frames(181);
        assertTrue(game.gamestartCountdown <= 0);
    }

    private Player tank(String name, float x, float z) {
        Player player = new Player(name, new Vector3f(x, 0, z), host.activity);
        player.initGraphics(game.myScene, host.activity);
        return player;
    }

    /** Replaces the AI tanks and their shots with tanks that stand still, the player's tank at the centre. */
    private void onlyTanks(Player... others) {
        // The tank is moved to the centre with no velocity, so each test starts from a known
        // point.
        you.pos = new Vector3f();
        you.vel = new Vector3f();
        // Every projectile slot is cleared, including shots fired by the AI during the countdown.
        Arrays.fill(game.map.projectiles, null);
        game.map.players.clear();
        // The player's tank is always first in the list, so the tanks passed in sit at index 1 and
        // onward.
        game.map.players.add(you);
        game.map.players.addAll(Arrays.asList(others));
    }

    /** A world direction in the x/z plane as it shows on the screen, normalised. */
    private Vector2f onScreen(Vector3f from, Vector3f to) {
        Matrix4f m = new Matrix4f();
        // Projection times view, the same transform that puts world points on the screen.
        m.loadMultiply(game.myScene.camera.projection, game.myScene.camera.view);
        Vector3f a = new Vector3f(from);
        Vector3f b = new Vector3f(to);
        a.multiplyByMatrix(m);
        b.multiplyByMatrix(m);
        // After the perspective divide, x and y are device coordinates from -1 to 1 with y
        // pointing up. Scaling the difference by the pixel width and height gives its on-screen
        // proportions, and the common factor of one half drops out when normalising.
        return Vector2f.normalize(new Vector2f((b.x - a.x) * w, (b.y - a.y) * h));
    }

    /**
     * The tank drove from the given point the way the finger points: on the ground as the camera
     * turns it (-45 degrees), and so on the screen too, where the 25 degree tilt foreshortens it.
     */
    private void assertDrivesToward(Vector2f finger, Vector3f from) {
        Matrix4f turn = new Matrix4f();
        // Undoes the camera's 45 degree turn about y, so ground directions line up with the screen
        // axes.
        turn.loadRotate(-45, 0, 1, 0);
        Vector3f step = new Vector3f(you.pos.x - from.x, 0, you.pos.z - from.z);
        step.multiplyByMatrix(turn);
        // World -z maps to up on the screen, hence -step.z. A dot product of 0.99 allows about 8
        // degrees of error on the ground.
        assertTrue(dot(Vector2f.normalize(new Vector2f(step.x, -step.z)), finger) > 0.99f);
        // A dot product of 0.8 allows about 37 degrees, room for the tilt to squash the vertical
        // part.
        assertTrue(dot(onScreen(from, you.pos), finger) > 0.8f);
    }

    private static float dot(Vector2f a, Vector2f b) {
        return a.x * b.x + a.y * b.y;
    }

    private int projectiles() {
        int count = 0;
        // Only slots below numProjectiles are checked; removed shots leave null slots, which are
        // skipped.
        for (int i = 0; i < game.map.numProjectiles; i++)
            if (game.map.projectiles[i] != null)
                count++;
        return count;
    }

    @Test
    public void roundStartsStillAndNothingMovesOrFiresDuringTheCountdown() {
        play(false);
        for (Player player : game.map.players) {
            // Every tank starts over ground, which these tests read as solidSurface being
            // non-negative, at rest and at size 1.
            assertTrue(game.map.solidSurface(player.pos.x, player.pos.z) >= 0);
            assertEquals(0f, Util.distance(player.vel, new Vector3f()), 0);
            assertEquals(1f, player.size, 0);
        }
        Vector3f start = new Vector3f(you.pos);
        // A finger held 300 px right of centre through 170 frames must neither move the tank nor
        // fire while the count is above zero.
        host.touch(MotionEvent.ACTION_DOWN, w / 2f + 300, h / 2f);
        host.frames(170);
        host.touch(MotionEvent.ACTION_UP, w / 2f + 300, h / 2f);
        assertTrue(game.gamestartCountdown > 0);
        assertEquals(0f, Util.distance(start, you.pos), 0);
        assertEquals(0, projectiles());
        // The total is now 182 frames, and the count has run out.
        host.frames(11);
        assertTrue(game.gamestartCountdown <= 0);
    }

    @Test
    public void fingerSteersTheTankTowardTheTouchOnScreenAndLiftingStopsIt() {
        play(false);
        onlyTanks(tank("Bob", 0, -10));
        countdown();
        // The touch is 200 px left of and 300 px above the centre, which is (-200, 300) with y
        // pointing up, as onScreen has it.
        Vector2f touch = Vector2f.normalize(new Vector2f(-200, 300));
        host.touch(MotionEvent.ACTION_DOWN, w / 2f - 200, h / 2f - 300);
        host.frames(60);
        // The step is measured over 20 frames, taken once 60 frames have already run with the
        // finger down.
        Vector3f from = new Vector3f(you.pos);
        host.frames(20);
        assertDrivesToward(touch, from);
        host.touch(MotionEvent.ACTION_UP, w / 2f - 200, h / 2f - 300);
        Vector3f stopped = new Vector3f(you.pos);
        host.frames(20);
        // Lifting the finger stops the tank outright: it moves less than 1e-4 over 20 frames.
        assertEquals(0f, Util.distance(stopped, you.pos), 1e-4f);
    }

    @Test
    public void joystickSteersTheTankUntilLiftedOrDraggedOutOfReach() {
        play(true);
        // The menu tap switched controlType to true, the joystick mode.
        assertTrue(game.controlType);
        onlyTanks(tank("Bob", 0, -10));
        countdown();
        // The first touch places the stick; the move drags 60 px right and 50 px down from it.
        host.touch(MotionEvent.ACTION_DOWN, 200, h - 200);
        host.touch(MotionEvent.ACTION_MOVE, 260, h - 150);
        // The stick's centre sits 10 pixels left of and below the first touch.
        Vector2f drag = Vector2f.normalize(new Vector2f(70, -40));
        host.frames(60);
        Vector3f from = new Vector3f(you.pos);
        host.frames(20);
        assertDrivesToward(drag, from);
        // Steering with the stick fires nothing.
        assertEquals(0, projectiles());

        host.touch(MotionEvent.ACTION_UP, 260, h - 150);
        Vector3f stopped = new Vector3f(you.pos);
        host.frames(20);
        assertEquals(0f, Util.distance(stopped, you.pos), 1e-4f);

        host.touch(MotionEvent.ACTION_DOWN, 200, h - 200);
        // A drag 500 px to the right is out of the stick's reach, so the tank stays where it is.
        host.touch(MotionEvent.ACTION_MOVE, 700, h - 200);
        stopped = new Vector3f(you.pos);
        host.frames(20);
        assertEquals(0f, Util.distance(stopped, you.pos), 1e-4f);
    }

    @Test
    public void tapFiresOncePerCooldownAlongTheHeading() {
        play(false);
        onlyTanks(tank("Bob", 0, -10));
        countdown();
        host.tap(w / 2f + 100, h / 2f);
        // Two taps before any frame give one shot, because the cooldown blocks the second.
        host.tap(w / 2f + 100, h / 2f);
        host.frames(1);
        assertEquals(1, projectiles());
        Projectile shot = game.map.projectiles[0];
        assertSame(you, shot.shooterOfProjectile);
        // The aim is playerRot less the camera's 45 degrees, as (-cos, sin) in x and z. For
        // example, playerRot 225 gives 180 degrees and a drive of (1, 0), straight along +x, which
        // the later tests use.
        double heading = Math.toRadians(you.playerRot - 45);
        Vector2f drive = new Vector2f((float) -Math.cos(heading), (float) Math.sin(heading));
        assertTrue(dot(Vector2f.normalize(new Vector2f(shot.vel.x, shot.vel.z)), drive) > 0.999f);
        host.frames(30);
        // Thirty-one frames after the first shot the cooldown has run out, so this tap fires a
        // second shot.
        host.tap(w / 2f + 100, h / 2f);
        host.frames(1);
        assertEquals(2, projectiles());
    }

    @Test
    public void joystickModeFiresOnlyFromTheRightHalf() {
        play(true);
        onlyTanks(tank("Bob", 0, -10));
        countdown();
        // In joystick mode a tap on the left half is taken by the stick, and it fires nothing.
        host.tap(w / 4f, h / 4f);
        host.frames(1);
        assertEquals(0, projectiles());
        host.tap(w * 0.75f, h / 2f);
        host.frames(1);
        assertEquals(1, projectiles());
    }

    @Test
    public void projectileKnocksTheTankItReachesAndIsRemoved() {
        play(false);
        Player bob = tank("Bob", 6, 0);
        onlyTanks(bob, tank("Amy", -10, 0));
        countdown();
        // 225 aims along +x, straight at Bob six units away.
        you.playerRot = 225;
        you.shoot();
        host.frames(40);
        // The hit empties the projectile's slot, and Bob is knocked along +x and credited to the
        // shooter.
        assertNull(game.map.projectiles[0]);
        assertTrue(bob.vel.x > 0.1f);
        assertSame(you, bob.lastPlayerTouchedBy);
    }

    @Test
    public void projectileThatMissesIsRemovedAfterItsLifespan() {
        play(false);
        onlyTanks(tank("Bob", -10, 0));
        countdown();
        you.playerRot = 225;
        // The shot goes along +x while Bob sits at x -10 behind the tank, so it hits nothing.
        you.shoot();
        host.frames(2);
        assertNotNull(game.map.projectiles[0]);
        // After 300 more frames its lifespan is over and the slot is empty.
        host.frames(300);
        assertNull(game.map.projectiles[0]);
    }

    @Test
    public void roundRunsOnWellPastFiveHundredShots() {
        play(false);
        onlyTanks(tank("Bob", 0, -10));
        countdown();
        you.playerRot = 225;
        for (int i = 0; i < 800; i++) {
            // The cooldown is cleared so that every frame fires one shot.
            you.shootCooldown = 0;
            you.shoot();
            host.frames(1);
        }
        assertTrue(projectiles() > 250);
        // More than 250 shots are alive at once, yet numProjectiles stays under 400 after 800
        // shots, so freed slots are used again instead of the count growing by one per shot.
        assertTrue(game.map.numProjectiles < 400);
    }

    @Test
    public void aiTankReachesTheGroundUnderAnOpponentDroppingInAndPicksANewTarget() {
        play(false);
        countdown();
        AIPlayer ai = null;
        for (Player player : game.map.players)
            if (player instanceof AIPlayer)
                ai = (AIPlayer) player;
        ai.pos = new Vector3f(-8, 0, 0);
        // The AI is placed at x -8 and made to choose a target on its next update.
        ai.newTarget = true;
        onlyTanks(ai, tank("Bob", 0, 8));
        // The player's tank and Bob, at index 2, are raised to height 3 as if dropping in.
        you.pos.y = 3;
        game.map.players.get(2).pos.y = 3;
        host.frames(1);
        Vector3f target = ai.targetPos;
        // The target is on the ground under a tank in the air, at height 0 over solid surface.
        assertEquals(0f, target.y, 0);
        assertTrue(game.map.solidSurface(target.x, target.z) >= 0);
        float closest = Float.MAX_VALUE;
        // The target is compared by reference, so the loop ends as soon as the AI picks a new
        // target, or after 400 frames.
        for (int i = 0; i < 400 && ai.targetPos == target; i++) {
            host.frames(1);
            closest = Math.min(closest, Util.distance(ai.pos, target));
        }
        assertTrue(closest < 0.6f);
        assertTrue(ai.targetPos != target);

        boolean fired = false;
        // Up to 1500 frames for the AI to fire a shot of its own, stopping early if the round
        // ends.
        for (int i = 0; i < 1500 && !fired && !game.gameOver; i++) {
            host.frames(1);
            for (int k = 0; k < game.map.numProjectiles; k++)
                fired |= game.map.projectiles[k] != null && game.map.projectiles[k].shooterOfProjectile == ai;
        }
        assertTrue(fired);
    }

    @Test
    public void touchingTanksPushEachOtherApartAndRememberTheToucher() {
        play(false);
        countdown();
        Player bob = tank("Bob", 1, 0);
        onlyTanks(bob, tank("Amy", -10, 0));
        host.frames(1);
        // Bob starts one unit away; after one frame the two tanks are pushed apart along x, and
        // each records the other as its last toucher.
        assertTrue(you.vel.x < 0);
        assertTrue(bob.vel.x > 0);
        assertSame(bob, you.lastPlayerTouchedBy);
        assertSame(you, bob.lastPlayerTouchedBy);
    }

    private void fall(Player player, Player toucher) {
        // The tank has to start off the island, as every caller's x of 40 does, so 60 frames are
        // enough for it to fall and be eliminated.
        player.lastPlayerTouchedBy = toucher;
        game.map.players.add(player);
        host.frames(60);
        assertTrue(player.eliminated);
    }

    @Test
    public void fallenTanksAreEliminatedOnceWithCreditAndGrowth() {
        play(false);
        countdown();
        Player amy = tank("Amy", 8, 0);
        Player bob = tank("Bob", -8, 0);
        onlyTanks(amy, bob);

        // With no toucher, the fall is the tank's own and nobody is credited.
        fall(tank("Carl", 40, 0), null);
        assertEquals("Carl couldn't handle it anymore! D:", game.message);

        fall(tank("Dan", 40, 0), you);
        assertEquals("+1 kill!", game.message);
        assertEquals(1, game.playerKills);
        // A kill grows the player's tank from 1 to 1.3.
        assertEquals(1.3f, you.size, 1e-5f);

        fall(tank("Eve", 40, 0), amy);
        assertEquals("Eve was killed by Amy", game.message);
        assertEquals(1.3f, amy.size, 1e-5f);
        amy.size = 2.6f;
        fall(tank("Fay", 40, 0), amy);
        // A kill at size 2.6 adds nothing more.
        assertEquals(2.6f, amy.size, 1e-5f);
        host.frames(60);
        // A tank that has already fallen is not credited again over later frames.
        assertEquals(1, game.playerKills);

        bob.pos.x = 40;
        host.frames(60);
        // Moving Bob off the island leaves the player and Amy, which gets the two-players message
        // but does not end the round.
        assertEquals("Only two players left!", game.message);
        assertFalse(game.gameOver);
    }

    @Test
    public void lastTankStandingWinsAndTheMenuOffersPlayAgain() {
        play(false);
        win();
        assertTrue(game.gameOver);
        assertTrue(host.menu().isActive());
        // After 181 frames, a tap where PLAY sits starts the next round and closes the menu.
        host.frames(181);
        host.tap(w / 2f, h - h / 3f);
        assertFalse(host.menu().isActive());
    }

    @Test
    public void fallenPlayerSpectatesTheFirstTankOnTheIslandWithTheMenuOffered() {
        play(false);
        countdown();
        Player amy = tank("Amy", 8, 0);
        onlyTanks(amy, tank("Bob", -8, 0));
        you.pos.x = 40;
        host.frames(60);
        assertTrue(you.eliminated);
        assertFalse(game.gameOver);
        assertTrue(game.spectating);
        // The player's tank is gone, so the view follows Amy, the first tank left in the list; it
        // is the same Vector3f object as Amy's position, not a copy.
        assertSame(amy.pos, game.viewPos);
        assertTrue(host.menu().isActive());
    }

    private void playAgain() {
        host.frames(181);
        host.tap(w / 2f, h - h / 3f);
        host.frames(1);
    }

    @Test
    public void nextRoundStandsEveryTankOnGroundThroughTheCountdown() {
        play(false);
        countdown();
        // Bob starts off the island and falls, leaving the player as the winner.
        Player bob = tank("Bob", 40, 0);
        onlyTanks(bob);
        host.frames(60);
        assertTrue(game.gameOver);
        // Bob lies at y -8 under a spot where the next arena has ground; the player's tank hops.
        bob.pos.x = 2;
        you.pos.y = 0.5f;
        playAgain();
        // For 179 frames, all inside the countdown, every tank's height is exactly 0 or 3, so none
        // keeps the -8 or 0.5 it had before.
        for (int i = 0; i < 179; i++) {
            for (Player player : game.map.players)
                assertTrue(player.pos.y == 0 || player.pos.y == 3);
            host.frames(1);
        }
    }

    @Test
    public void tankThatFallsUntouchedInANewRoundCreditsNobody() {
        play(false);
        countdown();
        Player bob = tank("Bob", 1, 0);
        Player amy = tank("Amy", -8, 0);
        Player carl = tank("Carl", 0, 8);
        onlyTanks(bob, amy, carl);
        host.frames(1);
        // The player's tank touched Bob in the first round.
        assertSame(you, bob.lastPlayerTouchedBy);
        you.pos.x = 40;
        host.frames(60);
        assertTrue(game.spectating);
        playAgain();
        you.pos = new Vector3f();
        amy.pos = new Vector3f(-8, 0, 0);
        carl.pos = new Vector3f(0, 0, 8);
        // In the new round Bob starts off the island and nobody has touched him.
        bob.pos = new Vector3f(40, 0, 0);
        countdown();
        host.frames(60);
        assertTrue(bob.eliminated);
        assertEquals("Bob couldn't handle it anymore! D:", game.message);
        // The touch from the earlier round earns nothing: no kill, and the player's tank keeps
        // size 1.
        assertEquals(0, game.playerKills);
        assertEquals(1f, you.size, 0);
    }

    private void win() {
        countdown();
        Player bob = tank("Bob", 8, 0);
        // Bob is the only opponent, and moving him off the island ends the round with the player
        // as winner.
        onlyTanks(bob);
        bob.pos.x = 40;
        host.frames(60);
        assertSame(you, game.winner);
    }

    @Test
    public void winStreakCountsRoundsWonAndResetsWhenThePlayerFalls() {
        play(false);
        assertEquals(0, game.winStreak);
        assertEquals("0", Util.readFile(host.activity, "hs.txt"));
        win();
        assertEquals(1, game.winStreak);
        // Each win raises the streak and writes the new best to hs.txt.
        assertEquals("1", Util.readFile(host.activity, "hs.txt"));
        playAgain();
        // Starting another round keeps the streak.
        assertEquals(1, game.winStreak);
        win();
        assertEquals(2, game.winStreak);
        assertEquals("2", Util.readFile(host.activity, "hs.txt"));
        playAgain();

        onlyTanks(tank("Amy", 8, 0), tank("Bob", -8, 0));
        countdown();
        you.pos.x = 40;
        host.frames(60);
        assertTrue(game.spectating);
        // Falling resets the streak to 0, while the best stays at 2 both in memory and in the
        // file.
        assertEquals(0, game.winStreak);
        assertEquals(2, game.winStreakHighScore);
        playAgain();
        assertEquals(0, game.winStreak);
        assertEquals("2", Util.readFile(host.activity, "hs.txt"));

        host.controller.pause().stop().destroy();
        // A fresh launch reads the stored best back from hs.txt.
        assertEquals(2, new GameHost().mainGame().winStreakHighScore);
    }

    @Test
    public void wholeRoundPlaysToItsWinnerAndRestartsOnEveryArena() {
        play(false);
        // As the game has it, two AI tanks that keep bumping in the air can climb without end,
        // about one round in a hundred. Such a round is started again, as PLAY would.
        for (int round = 0; round < 3 && !game.gameOver; round++) {
            if (round > 0) {
                game.startGame();
                host.frames(1);
            }
            // Each round gets up to 20000 frames to reach its end.
            for (int i = 0; i < 20000 && !game.gameOver; i++)
                host.frames(1);
        }
        assertTrue(game.gameOver);
        assertNotNull(game.winner);
        // The winner is still above height -6, so it has not fallen.
        assertTrue(game.winner.pos.y > -6);
        Set<Integer> arenas = new HashSet<>();
        for (int round = 0; round < 40 && arenas.size() < 3; round++) {
            game.startGame();
            host.frames(1);
            // The index of the active collision mesh in collisionMeshes tells which arena the
            // round uses; up to 40 restarts are allowed for all three to come up.
            arenas.add(Arrays.asList(game.map.collisionMeshes).indexOf(game.map.collisionMesh));
        }
        assertEquals(3, arenas.size());
    }
}
