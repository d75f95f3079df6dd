package com.nornevik.user.iotanks;

import android.renderscript.Matrix4f;

public class Vector3f {
    public float x, y, z;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3f(Vector3f v) {
        this(v.x, v.y, v.z);
    }

    /**
     * Adds v into this vector.
     */
    public void add(Vector3f v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    /**
     * Transforms this vector as a point (w = 1) by the column-major matrix, with the perspective
     * divide.
     */
    public void multiplyByMatrix(Matrix4f matrix) {
        float[] m = matrix.getArray();
        float nx = m[0] * x + m[4] * y + m[8] * z + m[12];
        float ny = m[1] * x + m[5] * y + m[9] * z + m[13];
        float nz = m[2] * x + m[6] * y + m[10] * z + m[14];
        float w = m[3] * x + m[7] * y + m[11] * z + m[15];
        if (w == 0)
            w = 1;
        x = nx / w;
        y = ny / w;
        z = nz / w;
    }

    public static Vector3f mul(Vector3f v, float s) {
        return new Vector3f(v.x * s, v.y * s, v.z * s);
    }

    /**
     * A new unit vector along v; a zero vector stays zero.
     */
    public static Vector3f normalize(Vector3f v) {
        float length = (float) Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
        if (length == 0)
            return new Vector3f();
        return new Vector3f(v.x / length, v.y / length, v.z / length);
    }

    public static Vector3f negative(Vector3f v) {
        return new Vector3f(-v.x, -v.y, -v.z);
    }

    /**
     * Space separated, as the multiplayer messages send and parse it.
     */
    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
