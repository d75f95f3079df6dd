/*
 * Drives the game's menu through a GameHost on a 1920 by 1080 landscape screen, or on a 720 by
 * 1280 portrait one where a test overrides the qualifiers. Taps land at fractions of the screen
 * plus offsets multiplied by scale. Each test calls start() first, which builds the host, runs one
 * frame and reads the screen size. tap() then converts MenuState's y-up positions to the host's
 * y-down ones and runs a frame, so the menu has handled each tap before the next assertion.
 */
package com.nornevik.user.iotanks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MenuStateTest {
    private GameHost host;
    private float w, h, scale;

    private void start() {
        host = new GameHost().surface();
        host.frames(1);
        w = host.engine.screenWidth;
        h = host.engine.screenHeight;
        // Offsets are laid out for a 1080-pixel short side and scaled to the real one: 1920 by
        // 1080 gives 1, and 720 by 1280 gives 720 / 1080, about 0.667.
        scale = Math.min(w, h) / 1080f;
    }

    /** A tap at a position given as MenuState gives it, with y up from the bottom. */
    private void tap(float x, float y) {
        // With h = 1080, tap(960, 360) reaches the host at (960, 720).
        host.tap(x, h - y);
        host.frames(1);
    }

    @Test
    public void playStartsARoundOnAPairedArenaWithEveryTankOnGround() {
        start();
        assertEquals(1920f, w, 0);
        tap(w / 2f, h / 3f);
        MainGameState game = host.mainGame();
        assertTrue(game.isActive());
        assertFalse(host.menu().isActive());

        Map map = game.map;
        // The arena in play is the position of the current collision mesh within collisionMeshes;
        // the same index must pick the drawn arena meshes, so collision and drawing agree.
        int arena = Arrays.asList(map.collisionMeshes).indexOf(map.collisionMesh);
        List<Object> arenas = Arrays.asList(map.arena1, map.arena2, map.arena3);
        assertSame(arenas.get(arena), map.arenaModel.meshes);
        for (Player player : map.players)
            assertTrue(map.solidSurface(player.pos.x, player.pos.z) >= 0);
    }

    @Test
    public void touchesWaitForThePauseAfterTheMenuComesBack() {
        start();
        host.menu().setActive(false);
        host.menu().setActive(true);
        // This tap comes just after the menu returned and must be ignored; after 180 more frames
        // the same tap starts the game.
        tap(w / 2f, h / 3f);
        assertFalse(host.mainGame().isActive());
        host.frames(180);
        tap(w / 2f, h / 3f);
        assertTrue(host.mainGame().isActive());
    }

    @Test
    public void arrowsSwitchTheControlType() {
        start();
        tap(w / 3f, h / 8f);
        assertTrue(host.mainGame().controlType);
        tap(w / 1.5f, h / 8f);
        assertFalse(host.mainGame().controlType);
        tap(w / 2f, h / 2f + 300 * scale);
        assertFalse(host.mainGame().controlType);
    }

    private void pickColour(float dx, float dy) {
        // The button 130 * scale below play opens customisation (menuState 2), the middle tap
        // opens the wheel (3), and a tap on the wheel picks a colour and returns to 2.
        tap(w / 2f, h / 3f - 130 * scale);
        assertEquals(2, host.menu().menuState);
        tap(w / 2f, h / 3f);
        assertEquals(3, host.menu().menuState);
        tap(w / 2f + dx, h / 2f + dy);
        assertEquals(2, host.menu().menuState);
    }

    private void assertPickedPixelUnderFinger() {
        start();
        float dx = 150 * scale, dy = 90 * scale;
        pickColour(dx, dy);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap wheel = BitmapFactory.decodeResource(host.activity.getResources(), R.drawable.colorwheel, options);
        // The wheel sprite spans 800 * scale pixels with the image's top row at its top.
        int column = (int) ((dx / (800 * scale) + 0.5f) * wheel.getWidth());
        int row = (int) ((0.5f - dy / (800 * scale)) * wheel.getHeight());
        int pixel = wheel.getPixel(column, row);
        // No part arrow was tapped, so the colour is read from tank mesh 1; each channel comes
        // from the ARGB pixel and may differ by 0.02.
        Vector4f colour = host.mainGame().playerClient.tankMeshes.get(1).material.getDiffuse();
        assertEquals(((pixel >> 16) & 0xff) / 255f, colour.x, 0.02f);
        assertEquals(((pixel >> 8) & 0xff) / 255f, colour.y, 0.02f);
        assertEquals((pixel & 0xff) / 255f, colour.z, 0.02f);
    }

    @Test
    public void colourWheelGivesThePixelUnderTheFinger() {
        assertPickedPixelUnderFinger();
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port-mdpi")
    public void colourWheelGivesThePixelUnderTheFingerOnAScaledPortraitMenu() {
        assertPickedPixelUnderFinger();
        assertEquals(720f, w, 0);
    }

    @Test
    public void tappingOutsideTheWheelMakesThePartBlack() {
        start();
        tap(w / 2f, h / 3f - 130 * scale);
        tap(w / 1.5f, h / 3f);
        assertEquals(3, host.menu().tankPart);
        // 500 * scale from the centre lies outside the wheel's 400 * scale radius, so the chosen
        // part, mesh 3 here, turns black.
        tap(w / 2f + 500 * scale, h / 2f);
        Vector4f colour = host.mainGame().playerClient.tankMeshes.get(3).material.getDiffuse();
        assertEquals(0f, colour.x + colour.y + colour.z, 0);
    }

    private String hatMaterial() {
        return host.mainGame().playerClient.hatModel.meshes.get(0).material.name;
    }

    @Test
    public void hatArrowsStepThroughTheHatsAndTheTankWearsIt() {
        start();
        tap(w / 2f, h / 3f - 130 * scale);
        tap(w / 1.33f, h / 1.7f);
        assertEquals("bowlerhat", hatMaterial());
        tap(w / 4f, h / 1.7f);
        tap(w / 4f, h / 1.7f);
        assertEquals(3, host.menu().hat);
        assertEquals("glasses", hatMaterial());
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port-mdpi")
    public void multiplayerButtonHandsOverToTheMultiplayerStateOnAPortraitMenu() {
        start();
        // In y-up terms this is 220 * scale from the right and 90 * scale from the top, about
        // (573, 1220) on a 720 by 1280 screen.
        tap(w - 220 * scale, h - 90 * scale);
        assertTrue(host.engine.findGameState("MultiplayerGameState").isActive());
        assertFalse(host.menu().isActive());
        assertFalse(host.mainGame().isActive());
    }

    @Test
    public void backReturnsToTheMainMenu() {
        start();
        tap(w / 2f, h / 3f - 130 * scale);
        assertEquals(2, host.menu().menuState);
        tap(w / 2f, h / 9.5f);
        assertEquals(1, host.menu().menuState);
    }
}
