/*
 * Draws Model instances with a caller's shader or the shadow-pass shader, skipping models whose
 * visible flag is off; init must run before renderShadow so the shadowPass shader is loaded.
 */
package com.nornevik.user.iotanks;

public class ModelRenderer {
    Shader shadowShader;

    public void init() {
        shadowShader = RenderEngine.shaderManager.get("shadowPass");
    }



    public final void render(Model model, Scene3D scene, Shader shader) {
        if (!model.visible)
            return;
        shader.bind();
        shader.updateUniforms(scene);
        shader.setMat4Uniform("model", model.transform);
        for(Mesh m : model.meshes) {
            m.setShaderUniforms(shader);
            m.render(shader);
        }
    }
    public final void renderShadow(Model model, Scene3D scene) {
        if (!model.visible)
            return;
        // The shadow pass sets only camera and model matrices, no per-mesh uniforms.
        if (model.renderShadow) {
            scene.activeCamera.setShaderUniforms(shadowShader);
            shadowShader.setMat4Uniform("model",model.transform);
            for(Mesh m : model.meshes) {
                m.render(shadowShader);
            }
        }
    }
    public void update() {

    }


}
