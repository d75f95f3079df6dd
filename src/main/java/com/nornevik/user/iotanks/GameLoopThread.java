/*
 * Background thread that polls once a second until the engine reports GL ready, runs the engine
 * init, then loops at a roughly 16 ms period while running is true.
 */
package com.nornevik.user.iotanks;

public class GameLoopThread extends Thread {
     GameEngine gameEngine;
     private boolean running = true;

    GameLoopThread(GameEngine gameEngine) {
        this.gameEngine = gameEngine;

    }

    @Override
    public void run() {
        while (gameEngine.ready != true) {
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        gameEngine.init();
        while(running) {
            long startTime = System.currentTimeMillis();

            int elapsed = (int)(System.currentTimeMillis()-startTime);
            // The clamp keeps the sleep argument at zero or more, since Thread.sleep rejects
            // negatives.
            if (elapsed > 16) {
                elapsed = 16;
            }

            try {
                sleep(16 - elapsed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
