/*
 * Draws text from a 50-cell glyph sprite sheet: openGLSetup builds one textured quad per cell and
 * must run before renderText, which places one quad per character and moves down a row per line.
 */
package com.nornevik.user.iotanks;

import android.content.Context;
import android.opengl.GLES20;
import android.renderscript.Matrix4f;

import java.util.Locale;

public class FontRenderer {
    private Texture fontSpriteSheet;
    private VertexData[] fontMap;
    public FontRenderer() {
        fontMap = new VertexData[50];
    }
    public void openGLSetup(Context context) {

       this.fontSpriteSheet = new Texture(context, R.drawable.fontsheet5,true) ;

       // the sprite sheet is a 10x5 grid of glyphs
       for (int i = 0; i < 50; i+=1) {
           // Each glyph is a 50 by 50 quad centred on the origin, two triangles sharing the
           // top-left and bottom-right corners.
           float[] vertices = new float[] {-25f, -25f, 0,25f, -25f, 0,-25f, 25f, 0,-25f, 25f, 0,25f, 25f, 0,25f, -25f, 0,};
           // Cell i sits at column i%10 and row i/10, each 0.1 wide and 0.2 tall, with the lower
           // vertices taking the larger v; for slot 23, 'D', u runs 0.3 to 0.4 and v 0.4 to 0.6.
           float[] textureCoords = new float[] {
                   (i%10)/10f,  0.2f + (i/10)/5f,
                   (i%10)/10f +  0.1f, 0.2f + (i/10)/5f,
                   (i%10)/10f, (i/10)/5f,
                   (i%10)/10f, (i/10)/5f,
                   (i%10)/10f +  0.1f, (i/10)/5f,
                   (i%10)/10f +  0.1f, 0.2f + (i/10)/5f,
           };
            fontMap[i] = new VertexData(vertices, textureCoords);

       }
    }
    public void renderText(Renderer2D renderer, Text text) {
        Shader shader = renderer.shader;
        shader.bind();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        fontSpriteSheet.bind();
        Matrix4f spriteModel = new Matrix4f();
        spriteModel.loadIdentity();
        // Upper-casing lets letters index from 'A', in the root locale so an 'i' stays 'I'. A '.'
        // splits lines like '\n', so periods never draw.
        String[] lines = text.text.toUpperCase(Locale.ROOT).split("\n|\\.");
        Vector3f pos = new Vector3f(text.pos);
        float scale = text.scale;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            for (int j = 0; j < line.length(); j++) {
                if (text.centerText) {
                    // Centred lines step 40·scale per glyph around pos.x: a three-letter line at
                    // scale 1 places glyphs at -40, 0 and 40.
                    spriteModel.loadTranslate(pos.x+(scale*20)+(j*(40*scale))-(line.length()*20*scale), pos.y, pos.z);
                } else {
                    // Left-aligned lines step 45·scale, with the first glyph 45·scale right of
                    // pos.x.
                    spriteModel.loadTranslate(pos.x+(45*scale)+(j*(45*scale)), pos.y, pos.z);
                }

                spriteModel.scale(scale,scale,1);
                renderer.setModel(spriteModel);
                // digits occupy slots 0-9, ':' 10, '!' 11, letters from 20; any other character,
                // an accented letter too, draws nothing
                if (line.charAt(j) >= '0' && line.charAt(j) <= '9') {
                    fontMap[line.charAt(j) - '0'].draw(shader);
                } else if(line.charAt(j) >= 'A' && line.charAt(j) <= 'Z') {
                    fontMap[line.charAt(j) - 'A' + 20].draw(shader);
            }   else if(line.charAt(j) == ':') {
                    fontMap[10].draw(shader);
                } else if(line.charAt(j) == '!') {
                    fontMap[11].draw(shader);
                }
            }
            pos.y -=(50)*scale;

        }

    }
}
