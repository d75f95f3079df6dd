/*
 * Shader that ties shadowMap to texture unit 5 and u_Texture to unit 0, and binds itself before
 * scene uniforms are set.
 */
package com.nornevik.user.iotanks;

public class ModelShader extends Shader{


    public ModelShader(String vertFile, String fragFile) {
        super(vertFile, fragFile);
        bind();
        setUniform1i("shadowMap",5);
        setUniform1i("u_Texture",0);
    }

    @Override
    public void updateUniforms(Scene3D scene) {
        bind();
        scene.setShaderUniforms(this);
    }
}
