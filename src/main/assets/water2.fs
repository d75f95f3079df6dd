// Water: the material's diffuse colour, lit by the scene's lights, a little see-through.
precision mediump float;

uniform vec4 diffuse;
uniform int numLights;
uniform vec3 lightPos[4];
uniform vec3 lightColor[4];
uniform float lightIntensity[4];

varying vec3 v_Position;
varying vec3 v_Normal;

void main() {
    vec3 normal = normalize(v_Normal);
    vec3 light = vec3(0.4);
    for (int i = 0; i < 4; i++) {
        if (i < numLights) {
            vec3 toLight = normalize(lightPos[i] - v_Position);
            light += lightColor[i] * lightIntensity[i] * 0.6 * max(dot(normal, toLight), 0.0);
        }
    }
    gl_FragColor = vec4(diffuse.rgb * light, 0.85);
}
