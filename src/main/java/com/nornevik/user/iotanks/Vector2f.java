package com.nornevik.user.iotanks;

public class Vector2f {
    public float x, y;

    public Vector2f() {
    }

    public Vector2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Adds v into this vector.
     */
    public void add(Vector2f v) {
        x += v.x;
        y += v.y;
    }

    /**
     * A new unit vector along v; a zero vector stays zero.
     */
    public static Vector2f normalize(Vector2f v) {
        float length = (float) Math.sqrt(v.x * v.x + v.y * v.y);
        if (length == 0)
            return new Vector2f();
        return new Vector2f(v.x / length, v.y / length);
    }
}
