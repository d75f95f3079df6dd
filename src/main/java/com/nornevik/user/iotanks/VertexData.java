/*
 * Packs vertex positions, plus optional texture coordinates and normals, into direct native-order
 * float buffers and draws them as a triangle list with OpenGL ES 2.0. The constructors delegate to
 * the matching create overload, and the three-array overload reuses the two-array one before
 * adding normals. draw binds the shader, looks up its attribute locations, enables and points each
 * usable attribute, draws, then disables those attributes again.
 */
package com.nornevik.user.iotanks;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexData
{
    private FloatBuffer vertices = null;
    private FloatBuffer texCoord = null;
    private FloatBuffer normals = null;
    private int length;
    public float[] verticesArray;
    public float[] uvsArrays;
    public float[] normalsArray;
    /**
     * Size of a Java float in bytes, used to size each direct buffer.
     */
    final private int mBytesPerFloat = 4;

    void create(float[] data)
    {
        verticesArray = data;
        length = data.length;
        vertices = ByteBuffer.allocateDirect(data.length *
                    mBytesPerFloat).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        // put leaves the buffer position at its end, so it is reset to 0 for GL to read from the
        // first float.
        vertices.put(data).position(0);
    }

    void create(float[] vertices, float[] uvs, float[] normals)
    {
        normalsArray = normals;
        create(vertices, uvs);

        this.normals = ByteBuffer.allocateDirect(normals.length *
                mBytesPerFloat).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        this.normals.put(normals).position(0);
    }

    void create(float[] data, float[] uvs)
    {
        verticesArray = data;
        uvsArrays = uvs;
        length = data.length;
        vertices = ByteBuffer.allocateDirect(data.length *
                mBytesPerFloat).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertices.put(data).position(0);

        texCoord = ByteBuffer.allocateDirect(uvs.length  *
                mBytesPerFloat).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoord.put(uvs).position(0);
    }

    VertexData(float[]data)
    {
        create(data);
    }

    VertexData(float[] data, float[] uvs)
    {
        create(data, uvs);
    }

    VertexData(float[] vertices, float[] uvs, float[] normals)
    {
        create(vertices, uvs, normals);
    }

    void draw(Shader shader)
    {
        shader.bind();
        // The single-array constructor leaves the normal and texture buffers null, so those
        // attributes are simply skipped.
        boolean hasNormals = normals != null && normalsArray.length > 0;
        boolean hasTex = texCoord != null && uvsArrays.length > 0;
        int shaderProgram = shader.getShaderProgram();
        int a_Vertex = GLES20.glGetAttribLocation(shaderProgram, "a_Vertex");
        // A location outside 0..16, including -1 when the shader lacks a_Vertex, ends the draw
        // with nothing enabled, though the shader stays bound.
        if(a_Vertex > 16 || a_Vertex < 0)
            return;
        int a_TexCoord = hasTex ? GLES20.glGetAttribLocation(shaderProgram, "a_TexCoord") : 0;
        // A failed lookup of an optional attribute only drops that attribute.
        hasTex = hasTex && a_TexCoord <= 16 && a_TexCoord >= 0;
        int a_Normal = hasNormals ? GLES20.glGetAttribLocation(shaderProgram, "a_Normal") : 0;
        hasNormals = hasNormals && a_Normal <= 16 && a_Normal >= 0;
        GLES20.glEnableVertexAttribArray(a_Vertex);
        if (hasTex)
            GLES20.glEnableVertexAttribArray(a_TexCoord);
        if (hasNormals)
            GLES20.glEnableVertexAttribArray(a_Normal);
        GLES20.glVertexAttribPointer(a_Vertex, 3, GLES20.GL_FLOAT, false, 0, vertices);
        if (hasTex)
            GLES20.glVertexAttribPointer(a_TexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoord);
        if (hasNormals)
            GLES20.glVertexAttribPointer(a_Normal, 3, GLES20.GL_FLOAT, false, 0, normals);
        // length counts floats at three per vertex, e.g. 36 floats gives 12 vertices, which makes
        // 4 triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, length / 3);
        // Attributes are disabled after drawing so they stay off for the next draw call.
        if (hasNormals)
            GLES20.glDisableVertexAttribArray(a_Normal);
        if (hasTex)
            GLES20.glDisableVertexAttribArray(a_TexCoord);
        GLES20.glDisableVertexAttribArray(a_Vertex);
    }
}
