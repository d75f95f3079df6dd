// Lit model: world-space position and normal for the fragment shader.
uniform mat4 model;
uniform mat4 view;
uniform mat4 projection;

attribute vec3 a_Vertex;
attribute vec2 a_TexCoord;
attribute vec3 a_Normal;

varying vec3 v_Position;
varying vec3 v_Normal;
varying vec2 v_TexCoord;

void main() {
    vec4 world = model * vec4(a_Vertex, 1.0);
    v_Position = world.xyz;
    v_Normal = (model * vec4(a_Normal, 0.0)).xyz;
    v_TexCoord = a_TexCoord;
    gl_Position = projection * view * world;
}
