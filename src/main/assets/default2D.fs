// 2D: the texture, or the diffuse colour where textures are off.
precision mediump float;

uniform sampler2D u_Texture;
uniform int textureEnabled;
uniform vec4 diffuse;

varying vec2 v_TexCoord;

void main() {
    if (textureEnabled == 1)
        gl_FragColor = texture2D(u_Texture, v_TexCoord);
    else
        gl_FragColor = diffuse;
}
