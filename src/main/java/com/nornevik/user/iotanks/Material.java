/*
 * Describes a named material as a list of typed shader uniforms plus a list of textures, which
 * setShaderAttributes applies to a given shader. Each Attribute subclass pairs a name with one
 * value type, and its type tag tells setShaderAttributes which cast and uniform setter to use.
 * Textures go to texture units in list order, and a shader flag records whether any exist. Diffuse
 * access goes through the attribute named "diffuse", which must exist as a VEC4.
 */
package com.nornevik.user.iotanks;

import android.opengl.GLES20;
import android.renderscript.Matrix4f;

import java.util.ArrayList;

public class Material {
    String name;
    ArrayList<Attribute> attributes;
    ArrayList<Texture> textures;

    /**
     * The type tag must match the subclass: a base Attribute, or any other mismatch, throws
     * ClassCastException in setShaderAttributes.
     */
    public static class Attribute {
        public enum AttributeType {
            INT,
            FLOAT,
            VEC3,
            VEC4,
            MAT4,
            SAMPLER
        }

        public String name;
        AttributeType type;

        public Attribute(String name, AttributeType type)
        {
            this.name = name;
            this.type = type;
        }
    }

    public static class AttributeVec3 extends Attribute {
        public Vector3f value;

        public AttributeVec3(String name, Vector3f value) {
            super(name, Attribute.AttributeType.VEC3);
            this.value = value;
        }
    }

    public static class AttributeVec4 extends Attribute {
        public Vector4f value;

        public AttributeVec4(String name, Vector4f value) {
            super(name, Attribute.AttributeType.VEC4);
            this.value = value;
        }
    }

    public static class AttributeMat4 extends Attribute {
        public Matrix4f value;

        public AttributeMat4(String name, Matrix4f value) {
            super(name, Attribute.AttributeType.MAT4);
            this.value = value;
        }
    }

    public static class Attribute1i extends Attribute {
        public int value;

        public Attribute1i(String name, int value) {
            super(name, Attribute.AttributeType.INT);
            this.value = value;
        }
    }

    public static class Attribute1f extends Attribute {
        public float value;

        public Attribute1f(String name, float value) {
            super(name, Attribute.AttributeType.FLOAT);
            this.value = value;
        }
    }

    /**
     * Sent with setUniform1i like INT, since GLSL samplers take a texture unit number.
     */
    public static class AttributeSampler extends Attribute {
        public int value;

        public AttributeSampler(String name, int value) {
            super(name, Attribute.AttributeType.SAMPLER);
            this.value = value;
        }
    }

    public Material(String name) {
        this.name = name;
        attributes = new ArrayList<Material.Attribute>();
        textures = new ArrayList<Texture>();
    }

    public void setShaderAttributes(Shader shader) {
        // Binding first makes the uniform calls below go to this program.
        shader.bind();

        for (int i = 0; i < textures.size(); i++) {
            // Texture i goes to unit GL_TEXTURE0+i, so three textures use units 0, 1 and 2.
            // Resetting to unit 0 afterwards stops later binds from replacing the last texture.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            textures.get(i).bind();
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        if (textures.size() == 0)
            MyGLUtils.setTexturesEnabled(shader, false);
        else
            MyGLUtils.setTexturesEnabled(shader, true);

        // Applied in insertion order, so if two attributes share a name, the later value is the
        // one left in the uniform.
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attribute = attributes.get(i);
            if (attribute.type == Attribute.AttributeType.VEC3)
                shader.setUniformVec3(attribute.name, ((AttributeVec3) attribute).value);
            else if (attribute.type == Attribute.AttributeType.VEC4)
                shader.setUniformVec4(attribute.name, ((AttributeVec4) attribute).value);
            else if (attribute.type == Attribute.AttributeType.MAT4)
                shader.setMat4Uniform(attribute.name, ((AttributeMat4) attribute).value);
            else if (attribute.type == Attribute.AttributeType.INT)
                shader.setUniform1i(attribute.name, ((Attribute1i) attribute).value);
            else if (attribute.type == Attribute.AttributeType.FLOAT)
                shader.setUniform1f(attribute.name, ((Attribute1f) attribute).value);
            else if (attribute.type == Attribute.AttributeType.SAMPLER)
                shader.setUniform1i(attribute.name, ((AttributeSampler) attribute).value);
        }
    }

    /**
     * Appends without checking for duplicates. getAttribute returns the first one with a name,
     * while setShaderAttributes applies all of them.
     */
    public void addAttributes(Attribute... attributes) {
        for (int i = 0; i < attributes.length; i++) {
            Attribute attribute = attributes[i];
            this.attributes.add(attribute);
        }
    }

    public void addTexture(Texture texture) {
        textures.add(texture);
    }

    public Attribute getAttribute(String name) {
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).name.equals(name))
                return attributes.get(i);
        }
        return null;
    }

    public Vector4f getDiffuse() {
        // Throws NullPointerException without a "diffuse" attribute, or ClassCastException if it
        // is not a VEC4. It returns the stored vector itself, so changing that vector changes the
        // material.
        return ((AttributeVec4)getAttribute("diffuse")).value;
    }

    public void setDiffuse(Vector4f value) {
        ((AttributeVec4)getAttribute("diffuse")).value = value;
    }
}
