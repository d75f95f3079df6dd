// 2D: model and view place the quad in pixels, ortho maps pixels to the screen.
uniform mat4 model;
uniform mat4 view;
uniform mat4 ortho;

attribute vec3 a_Vertex;
attribute vec2 a_TexCoord;

varying vec2 v_TexCoord;

void main() {
    v_TexCoord = a_TexCoord;
    gl_Position = ortho * view * model * vec4(a_Vertex, 1.0);
}
