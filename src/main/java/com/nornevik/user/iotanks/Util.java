package com.nornevik.user.iotanks;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for reading assets and app-private files, and distances.
 */
public class Util {
    /**
     * Set by the GameEngine constructor; assets are read through it.
     */
    public static Activity activity;

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * The whole asset file as a String. A missing asset is an error the game can't run past.
     */
    public static String readAsset(String name) {
        try {
            return readStream(activity.getAssets().open(name));
        } catch (IOException e) {
            throw new RuntimeException("Could not read asset " + name, e);
        }
    }

    /**
     * The text of an app-private file, or "" when it doesn't exist yet.
     */
    public static String readFile(Context context, String name) {
        try {
            return readStream(context.openFileInput(name));
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            throw new RuntimeException("Could not read file " + name, e);
        }
    }

    public static void writeFile(Context context, String name, String text) {
        try {
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            throw new RuntimeException("Could not write file " + name, e);
        }
    }

    public static float distance(Vector2f a, Vector2f b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float distance(Vector3f a, Vector3f b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        float dz = a.z - b.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
