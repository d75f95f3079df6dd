/*
 * Sets up the game screen: it builds a banner ad and an interstitial ad, puts the engine's GL view
 * and the banner in one RelativeLayout, and starts the GameEngine with its menu state active. The
 * activity and the engine share state through public fields. The engine sets adEnabled and
 * showInterstitial, and a main-thread runnable polls them every 100 ms to show or hide the banner
 * and to show a loaded interstitial. Lifecycle pauses and resumes are passed on to the GL view,
 * while touches and activity results go to the engine.
 */
package com.nornevik.user.iotanks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

    /**
     * Paused and resumed together with the activity in onPause and onResume.
     */
    private MyGLSurfaceView glSurfaceView;
    public TextView errorLog;
    private LinearLayout splash;

    public AdView adView;
    public InterstitialAd interstitialAd;

    private GameEngine gameEngine;

    private RelativeLayout layout;

    // Created on the main thread, so the polled runnable also runs there and may touch the
    // views; its callbacks are removed when the activity is destroyed.
    private final Handler h = new Handler();
    /**
     * Set only by the banner's onAdLoaded. If loading fails it stays false, so the poll keeps the
     * banner hidden even while the engine enables ads.
     */
    private boolean adLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);

        // The build type picks which ad unit ids are requested. Apart from that, both branches set
        // up the banner and the interstitial the same way.
        if(BuildConfig.BUILD_TYPE.equals("release")) {


            MobileAds.initialize(this, " ca-app-pub-0000000000000000~0000000000");
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.SMART_BANNER);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        }else if(BuildConfig.BUILD_TYPE.equals("debug")){

            MobileAds.initialize(this, "ca-app-pub-3940256099942544~3347511713");
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
            adView.setAdSize(AdSize.SMART_BANNER);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        }
        // These callbacks use layout and gameEngine, which are assigned further down in onCreate,
        // so both must be set before any callback runs. A failed banner is taken out of the
        // layout, and the engine's ad flag is cleared.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                adLoaded = true;
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorcode){
                layout.removeView(adView);
                gameEngine.adEnabled = false;
            }
        });
        // Hidden from the start so nothing shows until a banner has actually loaded.
        adView.setVisibility(View.GONE);

        adView.setBackgroundColor(0xFF000000);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        // Each close starts a new load, so a fresh interstitial is ready for the engine's next
        // request. The first load is started just below.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // Poll period, in milliseconds, of the runnable below.
        final int delay = 100;

        // The engine and the view reference each other: the view is built with the engine, and
        // then it is stored back on the engine.
        gameEngine = new GameEngine(this, this);
        glSurfaceView = new MyGLSurfaceView(this, gameEngine);
        glSurfaceView.setFocusable(true);
        glSurfaceView.setFocusableInTouchMode(true);
        gameEngine.glSurfaceView = glSurfaceView;

        layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The banner is added before the GL view, and bringToFront then moves it to the last child
        // so it is drawn over the game surface.
        layout.addView(adView);
        layout.addView(glSurfaceView);
        adView.bringToFront();
        setContentView(layout);

        // Poll the engine for ad visibility and pending interstitials
        h.postDelayed(new Runnable(){
            private long time = 0;

            @Override
            public void run(){
                // Each tick the engine flag shows a loaded banner or hides it. A change takes
                // effect within 100 ms, and the first tick runs after 1000 ms.
                if(gameEngine.adEnabled && adLoaded){
                    adView.setVisibility(View.VISIBLE);
                }else{
                    adView.setVisibility(View.GONE);
                }
                // Shown only when an ad is loaded and the engine asked for one. Clearing the flag
                // stops one request from showing twice. A request made before the ad loads stays
                // pending and is retried on each tick.
                if(interstitialAd.isLoaded() && gameEngine.showInterstitial){
                    interstitialAd.show();
                    gameEngine.showInterstitial = false;
                }

                // Reposting itself keeps the loop running until onDestroy removes it.
                h.postDelayed(this, delay);
            }
        }, 1000);


        // The states are registered before the engine starts, and only the menu is active at
        // first.
        MainGameState mainGameState = gameEngine.addGameState(new MainGameState(gameEngine));
        mainGameState.setActive(false);
        MultiplayerGameState multiplayerGameState = gameEngine.addGameState(new MultiplayerGameState(gameEngine));
        multiplayerGameState.setActive(false);
        MenuState menuState = gameEngine.addGameState(new MenuState(gameEngine));
        menuState.setActive(true);


        gameEngine.start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("myTag", Integer.toString(resultCode));

        // Every result is handed to the engine unchanged, after the resultCode is logged.
        gameEngine.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume(){
        super.onResume();
        // GLSurfaceView needs these calls from the activity so that its render thread pauses and
        // resumes with the screen.
        this.glSurfaceView.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
        this.glSurfaceView.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Drops the pending poll so it stops touching the views and ads once the activity is gone.
        h.removeCallbacksAndMessages(null);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch reaches the engine first; the return value then comes from Activity's default
        // handling.
        gameEngine.input(event);
        return super.onTouchEvent(event);
    }
}
