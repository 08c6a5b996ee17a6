/*
 * Abstract base for a set of flower particles. It keeps the renderer, texture and height for
 * subclasses, plus a particles array of Flower records that subclasses fill, update and draw. Each
 * Flower holds position, frame index, sway rotation with its limit, speed and pivot, a time value
 * and its texture frame.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;

import javax.microedition.khronos.opengles.GL10;

public abstract class Flowers {

	protected class Flower {
		public float x;
		public float y;
		public int index;
		public float rotate;
		public float rotateMax;
		public float rotateV;
		public float rotatePX;
		public float rotatePY;
		public float time;
		public GLTextureFrame frame;
	}

	protected Renderer renderer;
	protected GLTexture texture;
	protected float height;

	/**
	 * Left null here; a subclass has to assign it before update or draw use it.
	 */
	public Flower[] particles;

	public Flowers(Renderer renderer, GLTexture texture, float height) {
		this.renderer = renderer;
		this.texture = texture;
		this.height = height;
	}

	public abstract void update(long timeElapsed);

	public abstract void draw(GL10 gl, float cx);

}
