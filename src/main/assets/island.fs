// The material's diffuse colour or its texture, lit by the scene's lights over an ambient term.
precision mediump float;

uniform sampler2D u_Texture;
uniform int textureEnabled;
uniform vec4 diffuse;
uniform int numLights;
uniform vec3 lightPos[4];
uniform vec3 lightColor[4];
uniform float lightIntensity[4];

varying vec3 v_Position;
varying vec3 v_Normal;
varying vec2 v_TexCoord;

void main() {
    vec4 color = diffuse;
    if (textureEnabled == 1)
        color = texture2D(u_Texture, v_TexCoord);
    vec3 normal = normalize(v_Normal);
    vec3 light = vec3(0.4);
    for (int i = 0; i < 4; i++) {
        if (i < numLights) {
            vec3 toLight = normalize(lightPos[i] - v_Position);
            light += lightColor[i] * lightIntensity[i] * 0.6 * max(dot(normal, toLight), 0.0);
        }
    }
    gl_FragColor = vec4(color.rgb * light, color.a);
}
