/*
 * Plays a two-player match between two GameHosts in one process, each with its own
 * MultiplayerGameState. match() launches both, signs each in by answering the sign-in Intent that
 * its MULTIPLAYER tap started, and runs frames until both games have started. frames() then
 * advances both sides together so messages pass between them. Tests change tanks or bots on one
 * side, let frames pass and check the other side's copy; endRound() and nextRound() carry a round
 * to its end and into the next, with Alice as host.
 */
package com.nornevik.user.iotanks;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Two MainActivity instances in one process play a match against each other. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MultiplayerTest {
    private GameHost alice, bob;
    private MultiplayerGameState aliceGame, bobGame;

    private static MultiplayerGameState multiplayer(GameHost host) {
        return (MultiplayerGameState) host.engine.findGameState("MultiplayerGameState");
    }

    private static GameHost launch() {
        GameHost host = new GameHost().surface();
        host.frames(1);
        return host;
    }

    /** Taps MULTIPLAYER on the main menu and returns the sign-in request that it starts. */
    private static Intent tapMultiplayer(GameHost host) {
        float w = host.engine.screenWidth, h = host.engine.screenHeight, scale = Math.min(w, h) / 1080f;
        // host.tap takes y down from the top, so this hits the same MULTIPLAYER button that
        // MenuStateTest taps at h - 90 * scale with y up.
        host.tap(w - 220 * scale, 90 * scale);
        assertTrue(multiplayer(host).isActive());
        assertFalse(host.menu().isActive());
        ShadowActivity.IntentForResult request = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.intent.getAction());
        return request.intent;
    }

    private static void signIn(GameHost host, String account) {
        Intent request = tapMultiplayer(host);
        Intent answer = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        shadowOf(host.activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Alice and Bob sign in and are matched; their games start. */
    private void match() {
        match("Bob");
    }

    private void match(String bobAccount) {
        alice = launch();
        // Both hosts are launched before either signs in, and Alice signs in first; two frames per
        // side are then enough for both games to have started.
        bob = launch();
        aliceGame = multiplayer(alice);
        bobGame = multiplayer(bob);
        signIn(alice, "Alice");
        signIn(bob, bobAccount);
        frames(2);
    }

    /** Both games run frames, and what they send each other arrives. */
    private void frames(int count) {
        // Each step runs one frame on Alice, then one on Bob, then one idle step through Alice's
        // host; Bob's host gets no idle step of its own here.
        for (int i = 0; i < count; i++) {
            alice.frames(1);
            bob.frames(1);
            alice.idle(1);
        }
    }

    @Test
    public void failedSignInShowsTheStatusCodeAndMakesNoRoom() {
        alice = launch();
        Intent request = tapMultiplayer(alice);
        shadowOf(alice.activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("error code: 12501"));
        assertNull(multiplayer(alice).multiplayerServer.mRoom);
        assertNull(multiplayer(alice).multiplayerServer.mJoinedRoomConfig);
    }

    @Test
    public void signedInPlayersAreMatchedTakeAlphabeticalSlotsAndShareColours() {
        match();
        assertTrue(aliceGame.gameStarted);
        assertTrue(bobGame.gameStarted);
        assertTrue(aliceGame.isHost);
        assertFalse(bobGame.isHost);
        for (MultiplayerGameState game : new MultiplayerGameState[]{aliceGame, bobGame}) {
            assertEquals("Alice", game.map.players.get(0).name);
            assertEquals("Bob", game.map.players.get(1).name);
        }
        assertSame(aliceGame.map.players.get(0), aliceGame.playerClient);
        assertSame(bobGame.map.players.get(1), bobGame.playerClient);
        for (int i = 0; i < 3; i++) {
            assertEquals(aliceGame.playerClient.colors[i].toString(), bobGame.map.players.get(0).colors[i].toString());
            assertEquals(bobGame.playerClient.colors[i].toString(), aliceGame.map.players.get(1).colors[i].toString());
        }
    }

    @Test
    public void transformsMoveTheOtherSidesTanksAndTheHostDrivesTheBots() {
        match();
        Vector3f moved = bobGame.playerClient.pos = new Vector3f(3, 0, 4);
        frames(3);
        Vector3f copy = aliceGame.map.getPlayerByName("Bob").pos;
        assertEquals(moved.x, copy.x, 0.3f);
        assertEquals(moved.z, copy.z, 0.3f);
        assertEquals(3f, copy.x, 1f);

        // The path the bot drives, as bumps and shots may knock it back to where it started.
        Player hostBot = aliceGame.map.getPlayerByName("bot5");
        float driven = 0;
        for (int i = 0; i < 60; i++) {
            Vector3f before = new Vector3f(hostBot.pos);
            frames(1);
            driven += Util.distance(before, hostBot.pos);
        }
        assertTrue(driven > 1f);
        Player followingBot = bobGame.map.getPlayerByName("bot5");
        // The following side's bot5 must stay within 0.3 of the host's, because only the host
        // drives the bots.
        assertEquals(hostBot.pos.x, followingBot.pos.x, 0.3f);
        assertEquals(hostBot.pos.z, followingBot.pos.z, 0.3f);
    }

    @Test
    public void joystickDrivesTheTankAndATapFiresOnBothSides() {
        match();
        float h = alice.engine.screenHeight, w = alice.engine.screenWidth;
        // Eliminated bots neither move nor shoot, and Bob is set 10 units away on both sides so
        // that no bump moves Alice's tank.
        for (Player player : aliceGame.map.players)
            player.eliminated = player.name.startsWith("bot");
        // The bots' shots and a bump at the spawn are cleared, so only the joystick moves Alice's tank.
        Arrays.fill(aliceGame.map.projectiles, null);
        bobGame.playerClient.pos = new Vector3f(0, 0, 10);
        aliceGame.map.getPlayerByName("Bob").pos = new Vector3f(0, 0, 10);
        aliceGame.playerClient.pos = new Vector3f();
        aliceGame.playerClient.vel = new Vector3f();
        Vector3f start = new Vector3f(aliceGame.playerClient.pos);
        // Raw touches use y down, so the joystick is pressed 150 pixels from the left and bottom
        // edges, dragged 100 pixels right and held for 30 frames.
        alice.touch(MotionEvent.ACTION_DOWN, 150, h - 150);
        alice.touch(MotionEvent.ACTION_MOVE, 250, h - 150);
        frames(30);
        alice.touch(MotionEvent.ACTION_UP, 250, h - 150);
        assertTrue(Util.distance(start, aliceGame.playerClient.pos) > 1f);

        // A tap at three quarters of the width, mid-height, fires; two frames later a shot owned
        // by Alice must exist on her side and in Bob's copy.
        alice.touch(MotionEvent.ACTION_DOWN, w * 0.75f, h / 2f);
        frames(1);
        alice.touch(MotionEvent.ACTION_UP, w * 0.75f, h / 2f);
        frames(2);
        assertTrue(firedBy(aliceGame, aliceGame.playerClient));
        assertTrue(firedBy(bobGame, bobGame.map.getPlayerByName("Alice")));
    }

    @Test
    public void aBumpByTheNonHostEarnsItsKillOnBothSides() {
        match();
        Player bobTank = bobGame.playerClient;
        // bot3 is placed one unit beside Bob's tank on Bob's side only; one frame and one idle
        // step must carry the touch to the host's bot3.
        bobGame.map.getPlayerByName("bot3").pos = new Vector3f(bobTank.pos.x + 1, bobTank.pos.y, bobTank.pos.z);
        bob.frames(1);
        bob.idle(1);
        Player hostBot = aliceGame.map.getPlayerByName("bot3");
        assertSame(aliceGame.map.getPlayerByName("Bob"), hostBot.lastPlayerTouchedBy);
        // Pushing the host's bot3 to x = 40, off the island as endRound uses it, makes the host
        // decide the kill; both sides must then credit Bob and grow him to size 1.3.
        hostBot.pos.x = 40;
        frames(60);
        for (MultiplayerGameState game : new MultiplayerGameState[]{aliceGame, bobGame}) {
            assertTrue(game.map.getPlayerByName("bot3").eliminated);
            assertSame(game.map.getPlayerByName("Bob"), game.map.getPlayerByName("bot3").lastPlayerTouchedBy);
            assertEquals(1.3f, game.map.getPlayerByName("Bob").size, 1e-5f);
        }
    }

    @Test
    public void aTwoWordNameNamesOneTankInEveryMessageAndIsDrawn() {
        // The name has a space and a non-ASCII letter, while messages such as "shoot Alice" are
        // space-separated text, so each message must still name this one tank.
        match("Björn Borg");
        Player bjorn = bobGame.playerClient, copy = aliceGame.map.players.get(1);
        for (int i = 0; i < 3; i++)
            assertEquals(bjorn.colors[i].toString(), copy.colors[i].toString());
        Player bot = bobGame.map.getPlayerByName("bot3");
        bot.pos = new Vector3f(bjorn.pos.x + 1, bjorn.pos.y, bjorn.pos.z);
        bob.frames(1);
        bob.idle(1);
        assertSame(copy, aliceGame.map.getPlayerByName("bot3").lastPlayerTouchedBy);
        aliceGame.map.getPlayerByName("bot3").pos.x = 40;
        frames(60);
        assertTrue(bot.eliminated);
        assertSame(bjorn, bot.lastPlayerTouchedBy);
        assertEquals(1.3f, bjorn.size, 1e-5f);
    }

    @Test
    public void aReliableSendThatFailsIsDroppedWithoutAPendingToken() {
        match();
        MultiplayerServer server = aliceGame.multiplayerServer;
        int pending = server.pendingMessageSet.size();
        // Both sends are expected to fail, one to an id not in the match and one after endGame,
        // and neither may add to pendingMessageSet.
        server.sendToPlayerReliably("nobody", "shoot Alice".getBytes());
        aliceGame.endGame();
        server.sendToAllReliably("shoot Alice".getBytes());
        assertEquals(pending, server.pendingMessageSet.size());
    }

    /** Alice's tank is the last one on the island; Bob's tank falls. */
    private void endRound() {
        // On Alice's side every other tank goes to x = 40, and Bob moves his own tank to x = -40,
        // so each side sees all but Alice fall; 120 frames let both reach game over.
        for (Player player : aliceGame.map.players)
            if (player != aliceGame.playerClient)
                player.pos.x = 40;
        bobGame.playerClient.pos.x = -40;
        frames(120);
        assertTrue(aliceGame.gameOver);
        assertTrue(bobGame.gameOver);
    }

    /** The host ends the game-over pause, and the next frame the other side follows it. */
    private void nextRound() {
        // The loop stops once the host leaves game over, capped at 300 frames; the extra frame
        // lets Bob's side follow.
        for (int i = 0; i < 300 && aliceGame.gameOver; i++)
            frames(1);
        frames(1);
    }

    private static int arena(MultiplayerGameState game) {
        Map map = game.map;
        int index = Arrays.asList(map.collisionMeshes).indexOf(map.collisionMesh);
        assertSame(Arrays.asList(map.arena1, map.arena2, map.arena3).get(index), map.arenaModel.meshes);
        return index;
    }

    @Test
    public void everyNewRoundIsOnTheHostsArenaOnBothSides() {
        match();
        for (int round = 0; round < 5; round++) {
            endRound();
            nextRound();
            assertFalse(aliceGame.gameOver);
            assertFalse(bobGame.gameOver);
            assertEquals(arena(aliceGame), arena(bobGame));
        }
    }

    @Test
    public void aPlayerWhoFellIsAliveOnBothSidesThroughTheNextRoundsStartWhileBehindTheHost() {
        match();
        endRound();
        // Three extra host frames leave Bob behind the host when the next round starts; for 60
        // frames after that, his fallen tank must not count as eliminated on either side.
        alice.frames(3);
        nextRound();
        for (int i = 0; i < 60; i++) {
            assertFalse(aliceGame.map.getPlayerByName("Bob").eliminated);
            assertFalse(bobGame.playerClient.eliminated);
            frames(1);
        }
        assertFalse(aliceGame.gameOver);
        assertFalse(bobGame.gameOver);
    }

    private static boolean firedBy(MultiplayerGameState game, Player shooter) {
        // Only the first numProjectiles slots are searched, nulls are skipped and the shooter is
        // compared by identity, so the caller must pass that side's own Player object.
        for (int i = 0; i < game.map.numProjectiles; i++)
            if (game.map.projectiles[i] != null && game.map.projectiles[i].shooterOfProjectile == shooter)
                return true;
        return false;
    }

    @Test
    public void bumpsEliminationsAndTheWinnerReachBothSidesAndANewRoundFollows() {
        match();
        Player you = aliceGame.playerClient;
        Player bumped = aliceGame.map.getPlayerByName("bot3");
        // The bump happens on the host's side this time; one frame and one idle step must give
        // Bob's copy the same velocity, compared through toString.
        bumped.pos = new Vector3f(you.pos.x + 1, you.pos.y, you.pos.z);
        alice.frames(1);
        alice.idle(1);
        assertEquals(bumped.vel.toString(), bobGame.map.getPlayerByName("bot3").vel.toString());

        // bot5 falls credited to Alice and bot6 falls with no toucher; Bob's side must then show
        // the credit, Alice at size 1.3, and bot6 with no one credited.
        Player killed = aliceGame.map.getPlayerByName("bot5");
        killed.pos.x = bobGame.map.getPlayerByName("bot5").pos.x = 40;
        killed.lastPlayerTouchedBy = you;
        Player fell = aliceGame.map.getPlayerByName("bot6");
        fell.pos.x = bobGame.map.getPlayerByName("bot6").pos.x = -40;
        fell.lastPlayerTouchedBy = null;
        frames(60);
        Player killedCopy = bobGame.map.getPlayerByName("bot5");
        assertTrue(killedCopy.eliminated);
        assertSame(bobGame.map.getPlayerByName("Alice"), killedCopy.lastPlayerTouchedBy);
        assertEquals(1.3f, bobGame.map.getPlayerByName("Alice").size, 1e-5f);
        assertTrue(bobGame.map.getPlayerByName("bot6").eliminated);
        assertNull(bobGame.map.getPlayerByName("bot6").lastPlayerTouchedBy);

        endRound();
        assertSame(you, aliceGame.winner);
        assertSame(bobGame.map.getPlayerByName("Alice"), bobGame.winner);

        nextRound();
        for (MultiplayerGameState game : new MultiplayerGameState[]{aliceGame, bobGame}) {
            assertFalse(game.gameOver);
            for (Player player : game.map.players)
                assertFalse(player.eliminated);
        }
        assertNotEquals(-8f, bobGame.playerClient.pos.y, 0);
    }
}
