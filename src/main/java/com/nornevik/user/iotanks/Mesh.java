/*
 * Pairs vertex data with an optional material: setShaderUniforms binds the shader and uploads
 * material attributes only when a material exists, and render draws the vertices with the given
 * shader.
 */
package com.nornevik.user.iotanks;

public class Mesh {
    Material material;
    VertexData vertexData;

    VertexData getVertices(){
        return vertexData;
    }

    public Mesh(VertexData vertexData, Material material){
        this.vertexData = vertexData;
        this.material = material;
    }

    void setShaderUniforms(Shader shader){
        if(material != null) {
            shader.bind();
            material.setShaderAttributes(shader);
        }
    }

    void render(Shader shader) {
        vertexData.draw(shader);
    }
}
