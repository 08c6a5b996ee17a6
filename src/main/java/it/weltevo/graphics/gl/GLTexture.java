/*
 * Decodes a drawable resource into a bitmap, uploads it as a new GL texture with linear filtering,
 * then frees the bitmap, keeping only the texture name and the pixel size. The constructor calls
 * gl directly, so it needs a current GL context.
 */
package it.weltevo.graphics.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable loaded, unscaled, into a GL texture. The bitmap's size is kept so that frames can
 * turn atlas pixels into texture coordinates.
 */
public class GLTexture {
	private int textureId;
	private int width;
	private int height;

	public GLTexture(GL10 gl, Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without this, decoding would scale the bitmap to the screen density, and the width and
		// height kept below would no longer match atlas pixel coordinates.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		width = bitmap.getWidth();
		height = bitmap.getHeight();

		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		textureId = textures[0];
		// Binding first makes the filter and image calls below apply to this new texture.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has already copied the pixels into GL, and the size was read before, so the
		// bitmap is no longer needed.
		bitmap.recycle();
	}

	public int getTextureId() {
		return textureId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
