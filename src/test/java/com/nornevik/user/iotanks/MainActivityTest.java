/*
 * Launch checks on MainActivity through GameHost. The menu comes up first, and the high score file
 * "hs.txt" is seeded with "0" or read back when it already holds a value. The banner's visibility
 * follows engine.adEnabled on the main looper until the activity is destroyed. Setting
 * engine.showInterstitial gets the flag cleared and a new interstitial loaded.
 */
package com.nornevik.user.iotanks;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheMenuAndSeedsTheHighScore() {
        GameHost host = new GameHost();
        assertTrue(host.menu().isActive());
        assertFalse(host.mainGame().isActive());
        assertEquals("0", Util.readFile(host.activity, "hs.txt"));
    }

    @Test
    public void aStoredHighScoreIsReadOnTheNextStart() {
        // Written before the activity is built, into the same app-private file that the start-up
        // reads the high score from.
        Util.writeFile(RuntimeEnvironment.getApplication(), "hs.txt", "7");
        GameHost host = new GameHost();
        assertEquals(7, host.mainGame().winStreakHighScore);
    }

    @Test
    public void bannerShowsOnceLoadedAndFollowsTheEngine() {
        GameHost host = new GameHost();
        // After 1.1 seconds of main-looper time the banner has loaded and is shown.
        host.idle(1100);
        assertEquals(View.VISIBLE, host.activity.adView.getVisibility());
        host.engine.adEnabled = false;
        host.idle(200);
        assertEquals(View.GONE, host.activity.adView.getVisibility());
        // Once the activity is destroyed, turning adEnabled back on no longer brings the banner
        // back.
        host.controller.pause().stop().destroy();
        host.engine.adEnabled = true;
        host.idle(200);
        assertEquals(View.GONE, host.activity.adView.getVisibility());
    }

    @Test
    public void requestedInterstitialIsShownAndLoadedAgain() {
        GameHost host = new GameHost();
        host.idle(500);
        assertTrue(host.activity.interstitialAd.isLoaded());
        host.engine.showInterstitial = true;
        // Within 700 ms of looper time the request has been consumed, the flag reset and a new ad
        // loaded in its place.
        host.idle(700);
        assertFalse(host.engine.showInterstitial);
        assertTrue(host.activity.interstitialAd.isLoaded());
    }
}
