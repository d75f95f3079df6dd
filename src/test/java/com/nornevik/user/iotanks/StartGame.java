package com.nornevik.user.iotanks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game with Robolectric as its host and runs it, as README's start command does:
 * the GL surface is created and sized, then a frame is drawn about every 16 ms for the seconds
 * given (-Dseconds, 10 by default). The game's log goes to stdout. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartGame {

    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        GameHost host = new GameHost().surface();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 10);
        int frames = 0;
        while (System.currentTimeMillis() < end) {
            host.renderer.onDrawFrame(null);
            host.idle(16);
            Thread.sleep(16);
            frames++;
        }
        System.out.println("Ran " + frames + " frames; menu active: " + host.menu().isActive());
    }
}
