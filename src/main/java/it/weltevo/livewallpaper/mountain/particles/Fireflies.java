/*
 * Animates a single firefly sprite near the bottom of the screen. createFirefly places it at
 * random with a small random drift and a life of 0.2. Each update subtracts its decay rate from
 * that life and recreates the firefly once life drops below zero. Each spawn is visible with a 60%
 * chance, and draw paints it in opaque white, then restores the previous colour.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.Color4f;
import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;

import javax.microedition.khronos.opengles.GL10;

public class Fireflies {

	public class Firefly {
		public float x;
		public float y;
		public float vx;
		public float vy;
		public float life;
		public float v;
		public boolean visible;
	}

	private Renderer renderer;
	private float height;
	private Firefly firefly;
	private GLTextureFrame frame;

	public Fireflies(Renderer renderer, GLTexture texture, float height) {
		this.renderer = renderer;
		this.height = height;
		frame = new GLTextureFrame(texture, 5, 835, 6, 6);
		firefly = new Firefly();
		createFirefly();
	}

	public void update(long timeElapsed) {
		firefly.life -= firefly.v;
		firefly.x += firefly.vx;
		firefly.y += firefly.vy;
		if (firefly.life < 0) {
			createFirefly();
		}
	}

	public void draw(GL10 gl, float cx) {
		if (firefly.visible) {
			// The current colour is saved and restored so the tint used by the surrounding levels
			// is unchanged.
			Color4f col = renderer.getColor();
			renderer.addColor(gl, 1, 1, 1, 1.0f);
			renderer.drawFrame(gl, frame, firefly.x + cx, firefly.y);
			renderer.addColor(gl, col);
		}
	}

	private void createFirefly() {
		// x spans 1024 * scale; y lies between 170 * scale and 50 * scale above the bottom.
		firefly.x = (float) (Math.random() * 1024 * renderer.scale);
		firefly.y = height - (float) (Math.random() * 120 * renderer.scale) - 50.0f * renderer.scale;
		firefly.life = 0.2f;
		// With v from 0.02 to 0.06, the life of 0.2 lasts roughly 4 to 11 update calls.
		firefly.v = 0.02f + (float) (Math.random() * 0.04f);
		firefly.vx = -0.5f + (float) Math.random();
		firefly.vy = -0.5f + (float) Math.random();
		// Visible when random > 0.4, about 60% of spawns; hidden ones still run their life out.
		if (Math.random() > 0.4) {
			firefly.visible = true;
		} else {
			firefly.visible = false;
		}
	}
}
