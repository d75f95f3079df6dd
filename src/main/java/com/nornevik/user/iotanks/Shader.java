/*
 * Compiles a vertex and a fragment source into one GL program, logging compile and link failures
 * under "myTag" instead of throwing, so construction always finishes with a program id. Every
 * uniform setter looks up the named location in this program and writes with GLES20 calls that act
 * on whichever program is in use, so bind has to come first. updateUniforms does that binding and
 * then lets the scene write the camera and light uniforms, while update is an empty hook the scene
 * calls for each model on every scene update.
 */
package com.nornevik.user.iotanks;

import android.opengl.GLES20;
import android.renderscript.Matrix4f;
import android.util.Log;

/**
 * A linked GL program. Uniform setters write to the bound program, so bind first.
 */
public class Shader {
    private int shaderProgram;
    boolean updateUniforms = true;

    public Shader(String vertexSource, String fragmentSource) {
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        shaderProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(shaderProgram, vertexShader);
        GLES20.glAttachShader(shaderProgram, fragmentShader);
        GLES20.glLinkProgram(shaderProgram);
        int[] status = new int[1];
        GLES20.glGetProgramiv(shaderProgram, GLES20.GL_LINK_STATUS, status, 0);
        // A zero status means the link failed; the info log is written out and the constructor
        // carries on with the same program id.
        if (status[0] == 0)
            Log.e("myTag", "Shader link error: " + GLES20.glGetProgramInfoLog(shaderProgram));
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0)
            Log.e("myTag", "Shader compile error: " + GLES20.glGetShaderInfoLog(shader));
        // The id is returned whether or not compiling succeeded, so a failed stage reaches
        // glAttachShader and shows up again in the link status.
        return shader;
    }

    public void bind() {
        GLES20.glUseProgram(shaderProgram);
    }

    public int getShaderProgram() {
        return shaderProgram;
    }

    /**
     * Called before each model is drawn with this shader: the scene's camera and lights.
     */
    public void updateUniforms(Scene3D scene) {
        // Binding has to come before setShaderUniforms, because each setter it calls writes to the
        // program in use, not to this one by id.
        bind();
        scene.setShaderUniforms(this);
    }

    /**
     * Called once per scene update for each model drawn with this shader.
     */
    public void update() {
    }

    /**
     * The location is fetched on every call rather than cached; a name the linked program lacks
     * gives -1, and GL ignores a uniform write to location -1.
     */
    private int location(String name) {
        return GLES20.glGetUniformLocation(shaderProgram, name);
    }

    public void setUniform1i(String name, int value) {
        GLES20.glUniform1i(location(name), value);
    }

    public void setUniform1f(String name, float value) {
        GLES20.glUniform1f(location(name), value);
    }

    public void setUniformVec3(String name, Vector3f value) {
        GLES20.glUniform3f(location(name), value.x, value.y, value.z);
    }

    public void setUniformVec4(String name, Vector4f value) {
        GLES20.glUniform4f(location(name), value.x, value.y, value.z, value.w);
    }

    /**
     * Transpose is false, so the Matrix4f array goes over as stored, in the column-major order
     * that Vector3f.multiplyByMatrix also reads it in.
     */
    public void setMat4Uniform(String name, Matrix4f value) {
        GLES20.glUniformMatrix4fv(location(name), 1, false, value.getArray(), 0);
    }
}
