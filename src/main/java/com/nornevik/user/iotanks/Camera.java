/*
 * Holds the view and projection matrices and uploads them to a shader; the stored fov selects an
 * orthographic or perspective projection and is reused when only the screen size changes.
 */
package com.nornevik.user.iotanks;

import android.renderscript.Matrix4f;

public class Camera {
    public Matrix4f projection;
    public Matrix4f view;
    /**
     * Stays 0 until a setProjection with a fov runs; the two-size setProjection reads it.
     */
    private float fov = 0;
    float x = 0;



     private void initMats() {
        view = new Matrix4f();
        view.loadIdentity();
        projection = new Matrix4f();
        projection.loadIdentity();


    }
    public Camera() {
         initMats();

        setProjection(70, 1,1);
    }

    public Camera(float fov, float ScreenWidth, float ScreenHeight) {
         initMats();
        setProjection(fov,ScreenWidth,ScreenHeight);
    }
    public Camera(float ScreenWidth, float ScreenHeight) {
        this.initMats();


        setProjection(0,ScreenWidth,ScreenHeight);
    }
    public Camera(float ScreenWidth, float ScreenHeight, float nearPlane, float farPlane) {
         initMats();
        setProjection(0,ScreenWidth,ScreenHeight,nearPlane,farPlane);
    }
    // a fov of 1 or less selects an orthographic projection
    public void setProjection(float fov, float ScreenWidth, float ScreenHeight, float nearPlane, float farPlane) {
        this.fov = fov;
        if (fov <= 1) {
                // The bounds are plus and minus the given sizes, so width and height act as
                // half-extents: 400 by 300 spans 800 by 600 units.
                projection.loadOrtho(-ScreenWidth,ScreenWidth,-ScreenHeight,ScreenHeight, nearPlane, farPlane);
        } else {
            // Aspect is width over height, so 1920 by 1080 gives about 1.78.
            projection.loadPerspective(fov, ScreenWidth / ScreenHeight, nearPlane, farPlane);
        }

    }
    public void setProjection(float fov,float ScreenWidth, float ScreenHeight) {
        this.fov = fov;
        if (fov <= 1) {
            projection.loadOrtho(-ScreenWidth, ScreenWidth, -ScreenHeight, ScreenHeight, 5, 55);
        } else {
            projection.loadPerspective(fov, ScreenWidth / ScreenHeight, 0.01f, 200);
        }

    }
    /**
     * Rebuilds the projection for a new screen size with the last stored fov and the default
     * planes.
     */
    public void setProjection(float ScreenWidth, float ScreenHeight) {
        if (fov <= 1) {
            projection.loadOrtho(-ScreenWidth,ScreenWidth,-ScreenHeight,ScreenHeight, 5, 55);

        } else {
            projection.loadPerspective(fov, ScreenWidth / ScreenHeight, 0.01f, 200);
        }


    }

    Vector3f getPos() {
        Vector3f p = new Vector3f();
        p.multiplyByMatrix(view);
        return p;
    }
    void setView(Matrix4f viewMatrix) {
        // Keeps the caller's matrix object, so later changes to it show in this camera.
        view = viewMatrix;
    }

    Matrix4f getProjection() {
        return projection;
    }
    boolean isPerspective() {
        return fov > 0;
    }
    void setShaderUniforms(Shader shader) {
        shader.setMat4Uniform("view", view);
        shader.setMat4Uniform("projection", projection);
    }


}
