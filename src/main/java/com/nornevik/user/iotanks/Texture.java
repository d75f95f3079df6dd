package com.nornevik.user.iotanks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A GL texture, loaded from a drawable or wrapping an existing GL texture id.
 */
public class Texture {
    int id;
    boolean loaded = false;

    public Texture(Context context, int drawableId) {
        this(context, drawableId, false);
    }

    /**
     * With mipmaps the texture stays smooth when drawn much smaller than its size, as text is.
     */
    public Texture(Context context, int drawableId, boolean mipmaps) {
        load(context, drawableId, mipmaps);
    }

    /**
     * Loads the drawable of that name; loaded stays false when there is none.
     */
    public Texture(Context context, String name) {
        int drawableId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (drawableId != 0)
            load(context, drawableId, false);
    }

    public Texture(int id) {
        this.id = id;
        loaded = true;
    }

    private void load(Context context, int drawableId, boolean mipmaps) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        id = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, mipmaps ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (mipmaps)
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        bitmap.recycle();
        loaded = true;
    }

    public void bind() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
    }

    /**
     * Binds to texture unit GL_TEXTURE0 + unit and leaves unit 0 active again.
     */
    public void bind(int unit) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        bind();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
