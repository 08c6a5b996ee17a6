/*
 * Animates a fixed pool of five birds that fly left to right across the sky. Each update steps
 * every bird's wing frame and moves it by elapsed milliseconds times its velocity. A bird past the
 * right edge or below y = 10 is respawned at the left by createBird. At night createBird parks
 * birds off-screen with no speed, and draw shows only the first world.numBirds birds.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;
import it.weltevo.livewallpaper.mountain.World;
import it.weltevo.utility.geoastroapi.DayTracker;

import javax.microedition.khronos.opengles.GL10;

public class Birds {

	private static int MAX_BIRDS = 5;
	private static final long TICK_TO_RESTART = 5000;
	/**
	 * Pixels per millisecond: a 40 ms update moves a bird 12.8 px.
	 */
	private static final float VX = 0.32f;
	private static final float VY = 0.00f;
	
	public boolean isVisibile = true;

	/**
	 * Frames 5 to 7 repeat frames 3 to 1, making a back-and-forth wing beat; frameDY shifts y per
	 * frame for a bob.
	 */
	private GLTextureFrame frame[] = new GLTextureFrame[8];
	private float frameDY[] = { 0f, 2f, 7f, 9f, 12f, 9f, 7f, 2f, 0f };

	private float width = 0.0f;
	private float height = 0.0f;

	private float topMax = 0.0f;
	private float bottomMax = 0.0f;

	private Renderer renderer;
	private World world;
	private GLTexture texture;
	private Bird[] birds = new Bird[MAX_BIRDS];

	private long lastTick;

	public Birds(Renderer renderer, GLTexture texture, float width, float height) {
		this.renderer = renderer;
		this.texture = texture;
		this.width = width;
		this.height = height;
		this.world = renderer.world;
		// Init frames
		frame[0] = new GLTextureFrame(texture, 940, 734, 74, 53);
		frame[1] = new GLTextureFrame(texture, 854, 693, 76, 42);
		frame[2] = new GLTextureFrame(texture, 781, 700, 74, 35);
		frame[3] = new GLTextureFrame(texture, 860, 740, 81, 38);
		frame[4] = new GLTextureFrame(texture, 933, 693, 81, 42);
		frame[5] = new GLTextureFrame(texture, 860, 740, 81, 38);
		frame[6] = new GLTextureFrame(texture, 781, 700, 74, 35);
		frame[7] = new GLTextureFrame(texture, 854, 693, 76, 42);
		// Init birds
		for (int i = 0; i < MAX_BIRDS; ++i) {
			birds[i] = new Bird();
			createBird(birds[i]);
		}
		// Random preload screen
		if (world.dayTracker.phase != DayTracker.DAYPHASE_NIGHT) {
			for (int i = 0; i < MAX_BIRDS; ++i) {
				birds[i].x = (float) (Math.random() * width);
			}
		}
	}

	public void update(long timeElapsed) {
		for (int i = 0; i < MAX_BIRDS; ++i) {
			// Advances one frame per update call, whatever the elapsed time.
			birds[i].frameIndex++;
			if (birds[i].frameIndex > 7) {
				birds[i].frameIndex = 0;
			}
			birds[i].x += timeElapsed * birds[i].vx;
			birds[i].y += timeElapsed * birds[i].vy;
			// vy is negative, so y falls steadily: vy = -0.1 over 40 ms moves 4 px per update.
			if (birds[i].x > width || birds[i].y < 10.0f) {
				createBird(birds[i]);
			}
		}
	}

	public void draw(GL10 gl, float cx) {
		for (int i = 0; i < MAX_BIRDS; ++i) {
			// The whole pool is always updated, but only the first numBirds are drawn.
			if (i < world.numBirds) {
				renderer.drawFrameScale(gl, frame[birds[i].frameIndex], cx + birds[i].x, birds[i].y
						+ frameDY[birds[i].frameIndex], birds[i].s);
			}
		}
	}

	private void createBird(Bird bird) {
		if (world.dayTracker.phase != DayTracker.DAYPHASE_NIGHT) {
			bird.frameIndex = 0;
			bird.vx = VX;
			// vy lies in (-0.15, -0.05], y starts between height/3 and height/3 + 200, and scale
			// between 0.4 and 1.0.
			bird.vy = (float) (Math.random() * -0.1f) - 0.05f;
			bird.x = -50f;
			bird.y = height / 3f + (float) (Math.random() * 200);
			bird.s = 1.0f - (float) (Math.random() * 0.6f);
		} else {
			// Hide the bird
			bird.frameIndex = 0;
			bird.vx = 0f;
			bird.vy = 0f;
			bird.x = -50f;
			bird.y = -50f;
			bird.s = 1.0f;
		}
	}

	public class Bird {
		public float x;
		public float y;
		public float vx;
		public float vy;
		public float s;
		public int frameIndex;
	}

}
