package com.nornevik.user.iotanks;

public class Quaternion {
    public float x, y, z, w;

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternion conjugate() {
        return new Quaternion(-x, -y, -z, w);
    }

    /**
     * The Hamilton product this * q. For two pure vectors a and b, a * conjugate(b) has w equal to
     * their dot product.
     */
    public Quaternion mulThis(Quaternion q) {
        return new Quaternion(
                w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y - x * q.z + y * q.w + z * q.x,
                w * q.z + x * q.y - y * q.x + z * q.w,
                w * q.w - x * q.x - y * q.y - z * q.z);
    }
}
