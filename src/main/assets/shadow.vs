// Shadow pass: position from the light's camera only.
uniform mat4 model;
uniform mat4 view;
uniform mat4 projection;

attribute vec3 a_Vertex;

void main() {
    gl_Position = projection * view * model * vec4(a_Vertex, 1.0);
}
