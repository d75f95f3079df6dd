package com.nornevik.user.iotanks;

import java.util.ArrayList;

/**
 * The models, lights and cameras of one 3D scene. camera is the scene's own view; activeCamera is
 * the one the current pass draws from (an environment map's camera during its pass).
 */
public class Scene3D {
    /**
     * The number of lights the shaders take.
     */
    static final int MAX_LIGHTS = 4;

    public static class World {
        Vector3f backgroundColor = new Vector3f();
        boolean noBackground = false;
    }

    public static class Light {
        Vector3f pos;
        float intensity;
        Vector3f color;

        public Light(Vector3f pos, float intensity, Vector3f color) {
            this.pos = pos;
            this.intensity = intensity;
            this.color = color;
        }
    }

    World world = new World();
    Camera camera;
    Camera activeCamera;
    ArrayList<EnvironmentMap> environmentMaps = new ArrayList<>();
    private ArrayList<Model> models = new ArrayList<>();
    private ArrayList<Light> lights = new ArrayList<>();

    void setCamera(Camera camera) {
        this.camera = camera;
    }

    void setActiveCamera(Camera camera) {
        this.activeCamera = camera;
    }

    void addLight(Light light) {
        lights.add(light);
    }

    void addModel(Model model) {
        models.add(model);
    }

    void removeModel(Model model) {
        models.remove(model);
    }

    void updateScene() {
        for (Model model : models) {
            model.modelShader.update();
        }
    }

    /**
     * Every frame's passes start from the scene's own camera.
     */
    void beginRender() {
        activeCamera = camera;
    }

    void endRender() {
        activeCamera = camera;
    }

    /**
     * Draws every model with its own shader, or only its shadow when the pass is an environment
     * map's. The pass ends on the scene's own camera again.
     */
    void renderSceneModels(ModelRenderer modelRenderer) {
        boolean environmentPass = activeCamera != camera;
        for (Model model : models) {
            if (environmentPass)
                modelRenderer.renderShadow(model, this);
            else
                modelRenderer.render(model, this, model.modelShader);
        }
        activeCamera = camera;
    }

    /**
     * The active camera's view and projection, and the lights.
     */
    void setShaderUniforms(Shader shader) {
        activeCamera.setShaderUniforms(shader);
        shader.setUniform1i("numLights", Math.min(lights.size(), MAX_LIGHTS));
        for (int i = 0; i < lights.size() && i < MAX_LIGHTS; i++) {
            Light light = lights.get(i);
            shader.setUniformVec3("lightPos[" + i + "]", light.pos);
            shader.setUniformVec3("lightColor[" + i + "]", light.color);
            shader.setUniform1f("lightIntensity[" + i + "]", light.intensity);
        }
    }
}
