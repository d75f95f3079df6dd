/*
 * Two Robolectric start-up checks through GameHost. One sets up the surface, runs thirty real
 * onDrawFrame calls and then inspects what MainGameState's map and player client loaded. The other
 * draws two engine frames with the "tr" locale qualifier and expects the menu to still be active
 * afterwards.
 */
package com.nornevik.user.iotanks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void surfaceSetupLoadsEveryModelAndFramesRun() {
        GameHost host = new GameHost().surface();
        for (int i = 0; i < 30; i++)
            host.renderer.onDrawFrame(null);

        MainGameState game = host.mainGame();
        Map map = game.map;
        assertFalse(map.arena1.isEmpty());
        assertFalse(map.arena2.isEmpty());
        assertFalse(map.arena3.isEmpty());
        // Nine floats are one triangle of three xyz vertices, the least a ground mesh can hold.
        for (Mesh ground : map.collisionMeshes)
            assertTrue(ground.vertexData.verticesArray.length >= 9);
        // The round is set up with eight tanks, and the player client holds four tank meshes.
        assertEquals(8, map.players.size());
        assertEquals(4, game.playerClient.tankMeshes.size());
        assertFalse(Projectile.bulletMeshes.isEmpty());
        assertTrue(host.menu().isActive());
    }

    @Test
    @Config(qualifiers = "tr")
    public void theMenuDrawsItsTextUnderATurkishLocale() {
        GameHost host = new GameHost().surface();
        // The test passes only if both frames render under that locale without an exception and
        // the menu stays active.
        host.frames(2);
        assertTrue(host.menu().isActive());
    }
}
