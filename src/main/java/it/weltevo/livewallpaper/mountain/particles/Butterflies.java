/*
 * Simulates six butterflies fluttering in the lower half of the screen, each with a five-frame
 * animation in a random colour. Motion is per update call, not per millisecond. Each update moves
 * a butterfly, bounces it between its height limits, and draws a new random velocity when its life
 * counts down to zero. A butterfly crossing either side border is replaced by a new one at a
 * border. The constructor reads renderer.scale and renderer.level3, and draw mirrors the sprite
 * while it moves right.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;

import javax.microedition.khronos.opengles.GL10;

public class Butterflies {

	public static final int MAX_BUTTERFLY = 6;

	/**
	 * Each row is x, y, width, height in the texture; the fifth frame is narrower.
	 */
	private int[][] butterflyPinkCoords = { { 715, 435, 43, 43 }, { 758, 435, 43, 43 }, { 801, 435, 43, 43 },
			{ 844, 435, 43, 43 }, { 887, 435, 36, 43 } };
	private int[][] butterflyYellowCoords = { { 715, 478, 43, 43 }, { 758, 478, 43, 43 }, { 801, 478, 43, 43 },
			{ 844, 478, 43, 43 }, { 887, 478, 36, 43 } };
	private int[][] butterflyVioletCoords = { { 715, 521, 43, 43 }, { 758, 521, 43, 43 }, { 801, 521, 43, 43 },
			{ 844, 521, 43, 43 }, { 887, 521, 36, 43 } };
	private Renderer renderer;
	private GLTexture texture;
	private float height;

	public Butterfly[] butterflies; // Array of particles
	public float borderLeft;
	public float borderRight;

	public Butterflies(Renderer renderer, GLTexture texture, float height) {
		this.renderer = renderer;
		this.texture = texture;
		this.height = height;
		// Exits lie 10% past one scaled frame width on the left and 10% past level3's width on the
		// right; new butterflies start there. renderer.level3 must already exist.
		borderLeft = -43 * renderer.scale * 1.1f;
		borderRight = (renderer.level3.getWidth()) * 1.1f;
		butterflies = new Butterfly[MAX_BUTTERFLY];
		for (int i = 0; i < MAX_BUTTERFLY; i++) {
			butterflies[i] = createButterfly();
		}
	}

	public void update(long timeElapsed) {
		for (int i = 0; i < MAX_BUTTERFLY; i++) {
			butterflies[i].currentFrame++;
			// Cycles through frames 0 to 4, one per update.
			if (butterflies[i].currentFrame == 5) {
				butterflies[i].currentFrame = 0;
			}
			// Speeds have a magnitude of 3 to 4 px per update call.
			butterflies[i].x += butterflies[i].vx;
			butterflies[i].y += butterflies[i].vy;
			butterflies[i].life--;

			// Setting the sign with abs, instead of negating, keeps a butterfly that stays past a
			// limit for several updates from flipping back and forth.
			if (butterflies[i].y > butterflies[i].maxHeight) {
				butterflies[i].vy = -Math.abs(butterflies[i].vy);
			}
			if (butterflies[i].y < butterflies[i].minHeight) {
				butterflies[i].vy = Math.abs(butterflies[i].vy);
			}

			// After 10 to 39 updates the butterfly picks a new random direction and speed on both
			// axes.
			if (butterflies[i].life == 0) {
				butterflies[i].vx = getVelocity();
				butterflies[i].vy = getVelocity();
				butterflies[i].life = life();
			}

			// A new object replaces the old one, so colour, side and frames are chosen again.
			if (butterflies[i].x > borderRight || butterflies[i].x < borderLeft) {
				butterflies[i] = createButterfly();
			}
		}
	}

	public Butterfly createButterfly() {
		Butterfly butterfly = new Butterfly();
		// Init each butterfly
		butterfly.frame = new GLTextureFrame[5];
		// Load butterfly animation
		int coords[][] = getButterflyCoords();
		for (int j = 0; j < 5; ++j) {
			butterfly.frame[j] = new GLTextureFrame(texture, coords[j][0], coords[j][1], coords[j][2], coords[j][3]);
			butterfly.frame[j].scale(renderer.scale);
		}
		// Start at a random side border
		butterfly.x = randomSign() > 0 ? borderLeft : borderRight;
		// With height 1920 and scale 2.4 it starts at y = 1200, bounded by 960 below and 1920 -
		// 216 = 1704 above.
		butterfly.y = height / 2.0f + 100.0f * renderer.scale;
		butterfly.vx = getVelocity();
		butterfly.vy = getVelocity();
		// Number of frames before the direction changes
		butterfly.life = life();
		// Set the vertical bounds
		butterfly.minHeight = height / 2.0f;
		butterfly.maxHeight = height - 90.0f * renderer.scale;
		return butterfly;
	}

	public float getVelocity() {
		// The magnitude is in [3, 4), with a random sign.
		return (3 + (float) Math.random()) * randomSign();
	}

	public int life() {
		// Gives a whole number of updates from 10 to 39.
		return (int) (Math.random() * 30) + 10;
	}

	public void draw(GL10 gl, float cx) {
		for (int i = 0; i < MAX_BUTTERFLY; i++) {
			// Rightward movers are mirrored; the flip is cleared after every sprite so it does not
			// carry over to the next.
			if (butterflies[i].vx > 0) {
				renderer.enableFlipY();
			}
			renderer.drawFrame(gl, butterflies[i].frame[butterflies[i].currentFrame], butterflies[i].x + cx,
					butterflies[i].y);
			renderer.disableFlipY();
		}
	}

	private int randomSign() {
		return Math.random() > 0.5 ? 1 : -1;
	}

	private int[][] getButterflyCoords() {
		// rnd is 0, 1 or 2, giving an equal chance of pink, violet or yellow.
		int rnd = (int) (Math.random() * 3);
		return rnd < 1 ? butterflyPinkCoords : rnd < 2 ? butterflyVioletCoords : butterflyYellowCoords;
	}

	public class Butterfly {
		public float x;
		public float y;
		public float vx;
		public float vy;
		public int life;
		public float minHeight;
		public float maxHeight;
		public int currentFrame;
		public GLTextureFrame[] frame;
	}

}
