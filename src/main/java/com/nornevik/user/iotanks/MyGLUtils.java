package com.nornevik.user.iotanks;

public class MyGLUtils {
    /**
     * Sets the "textureEnabled" uniform that the shaders use to pick texture or diffuse colour.
     */
    public static void setTexturesEnabled(Shader shader, boolean enabled) {
        shader.setUniform1i("textureEnabled", enabled ? 1 : 0);
    }
}
