package com.nornevik.user.iotanks;

/**
 * A line or lines of text at a pixel position, drawn by FontRenderer.
 */
public class Text {
    Vector3f pos;
    String text;
    float scale;
    boolean centerText;

    public Text(Vector3f pos, String text, float scale, boolean centerText) {
        this.pos = pos;
        this.text = text;
        this.scale = scale;
        this.centerText = centerText;
    }
}
