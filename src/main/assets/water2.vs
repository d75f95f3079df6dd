// Water: the flat sheet rises and falls in slow waves that move with time.
uniform mat4 model;
uniform mat4 view;
uniform mat4 projection;
uniform float time;

attribute vec3 a_Vertex;
attribute vec3 a_Normal;

varying vec3 v_Position;
varying vec3 v_Normal;

void main() {
    vec3 p = a_Vertex;
    p.y += 0.3 * sin(p.x * 0.2 + time * 0.05) + 0.3 * cos(p.z * 0.2 + time * 0.04);
    vec4 world = model * vec4(p, 1.0);
    v_Position = world.xyz;
    v_Normal = (model * vec4(a_Normal, 0.0)).xyz;
    gl_Position = projection * view * world;
}
