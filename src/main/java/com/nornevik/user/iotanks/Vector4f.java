package com.nornevik.user.iotanks;

public class Vector4f {
    public float x, y, z, w;

    public Vector4f(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Vector4f(Vector4f v) {
        this(v.x, v.y, v.z, v.w);
    }

    /**
     * Space separated, as the multiplayer "color" message sends and parses it.
     */
    @Override
    public String toString() {
        return x + " " + y + " " + z + " " + w;
    }
}
