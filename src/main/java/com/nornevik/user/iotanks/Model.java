/*
 * Groups meshes with a shader, a transform and shadow and visibility flags. Both constructors with
 * arguments delegate to initModel: the single-mesh form wraps the mesh in a new one-element list,
 * while the list form keeps the caller's list itself, so later changes to that list show through.
 */
package com.nornevik.user.iotanks;

import android.renderscript.Matrix4f;

import java.util.ArrayList;

class Model {
    ArrayList<Mesh> meshes;
    Shader modelShader;
    Matrix4f transform;
    boolean renderShadow = false;
    boolean visible = true;

    Model(Mesh mesh, Shader modelShader, Matrix4f transform){
        initModel(mesh, modelShader, transform);
    }

    Model(ArrayList<Mesh> meshes, Shader modelShader, Matrix4f transform){
        initModel(meshes, modelShader, transform);
    }

    /**
     * Leaves meshes, shader and transform null until initModel is called.
     */
    Model(){

    }

    void initModel(ArrayList<Mesh> meshes, Shader modelShader, Matrix4f transform){
        this.meshes = meshes;
        this.modelShader = modelShader;
        this.transform = transform;
    }

    public void initModel(Mesh mesh, Shader modelShader, Matrix4f transform) {
        meshes = new ArrayList<>();
        meshes.add(mesh);
        this.modelShader = modelShader;
        this.transform = transform;
    }
}
