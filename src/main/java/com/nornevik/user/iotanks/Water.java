package com.nornevik.user.iotanks;

import android.content.Context;
import android.renderscript.Matrix4f;

/**
 * Creates a Model that renders the water mesh loaded from WATER2.obj
 */
public class Water extends Model
{


    public Water(Scene3D scene, Context context)
    {
        // MODEL SPECIFIC CODE HERE
        Matrix4f matrix = new Matrix4f();
        // Places the water 6 units below the origin on the y axis.
        matrix.loadTranslate(0,-6f,0f);

        initModel(ModelLoader.LoadMeshesFromOBJ(context, "WATER2.obj"), new WaterShader(), matrix);
    }


    /**
     * A class that defines the shader program for this specific model
     * NOTE this is a custom class that extends the ModelShader class
     */
    public class WaterShader extends ModelShader
    {
        /**
         * Starts at 100000 and grows by one per update() call.
         */
        float time = 100000;

        public WaterShader()
        {
            super(Util.readAsset("water2.vs"),
                    Util.readAsset("water2.fs"));
        }

        @Override
        public void updateUniforms(Scene3D scene)
        {
            super.updateUniforms(scene);
            // The current time is sent on every updateUniforms call, after the base uniforms.
            setUniform1f("time", time);
        }

        @Override
        public void update()
        {
            time += 1;
        }
    }
}
