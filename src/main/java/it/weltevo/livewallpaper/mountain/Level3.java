/*
 * Builds and animates the foreground layer: a 1024×275 strip from the texture origin, the chosen
 * kind of flowers, grasses, butterflies, fireflies, birds and the sky lanterns launched by
 * double-tap. `init` stores the screen size, places the strip and builds every particle set, so it
 * must run before `updateWorld` or `draw`. `updateWorld` advances the animations, gating some of
 * them on world settings. `draw` paints the strip and then each set with the same horizontal
 * shift. In landscape, the flowers, grasses, butterflies and fireflies get a height enlarged by
 * 1.2, while birds and lanterns get the real screen height.
 */
package it.weltevo.livewallpaper.mountain;

import it.weltevo.graphics.Color4f;
import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.particles.Birds;
import it.weltevo.livewallpaper.mountain.particles.Butterflies;
import it.weltevo.livewallpaper.mountain.particles.Fireflies;
import it.weltevo.livewallpaper.mountain.particles.Flowers;
import it.weltevo.livewallpaper.mountain.particles.FlowersDaisies;
import it.weltevo.livewallpaper.mountain.particles.FlowersRoses;
import it.weltevo.livewallpaper.mountain.particles.FlowersSunflowers;
import it.weltevo.livewallpaper.mountain.particles.FlowersTulips;
import it.weltevo.livewallpaper.mountain.particles.Grasses;
import it.weltevo.livewallpaper.mountain.particles.SkyLantern;
import it.weltevo.utility.geoastroapi.DayTracker;

import javax.microedition.khronos.opengles.GL10;

public class Level3 {

	private Renderer renderer;
	private GLTexture texture;
	private int width;
	private int height;

	public static final int BACKGROUND_X = 0, BACKGROUND_Y = 0;
	public static final int BACKGROUND_WIDTH = 1024, BACKGROUND_HEIGHT = 275;

	private GLTextureFrame background;

	private float backgroundY;
	public Flowers flowers;
	private Grasses grasses;
	private Butterflies butterflies;
	private Fireflies fireflies;
	private Birds birds;
	public SkyLantern skyLantern;

	public Level3(Renderer renderer) {
		this.renderer = renderer;
		texture = renderer.texture;
	}

	public void init(int width, int height) {
		this.width = width;
		this.height = height;

		background = new GLTextureFrame(texture, BACKGROUND_X, BACKGROUND_Y, BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
		background.scale(renderer.scale);

		if (renderer.world.landscape) {
			backgroundY = height * 0.8f;
			// The compound assignment truncates back to int, so 600 becomes 720. `createFlowers`
			// reads this field, so this scaling must come before it.
			this.height *= 1.2f;
		} else {
			// Example with height 800: getPositionH(800) = 275, so backgroundY = 525.
			backgroundY = height - getPositionH(height);
		}
		createFlowers();
		butterflies = new Butterflies(renderer, texture, this.height);
		grasses = new Grasses(renderer, texture, this.height);
		fireflies = new Fireflies(renderer, texture, this.height);
		birds = new Birds(renderer, texture, background.getWidth(), height);
		skyLantern = new SkyLantern(renderer, texture, background.getWidth(), height);

	}

	/**
	 * Flowers and grasses freeze when moveFlowers is off, and butterflies update only when shown.
	 * Fireflies, birds and lanterns always advance, even in phases where fireflies are not drawn.
	 */
	public void updateWorld(long deltaTime) {
		if (renderer.world.moveFlowers) {
			grasses.update(deltaTime);
			flowers.update(deltaTime);
		}
		if (renderer.world.showButterflies) {
			butterflies.update(deltaTime);
		}
		fireflies.update(deltaTime);
		birds.update(deltaTime);
		skyLantern.update(deltaTime);
	}

	public void draw(GL10 gl, float offset) {
		// Offset 0 shows the strip's left edge, and offset 1 aligns its right edge with the
		// screen. With width 480, scale 1 and offset 0.25 the shift is −(1024 − 480) × 0.25 =
		// −136.
		float deltaX = -(background.getWidth() - width) * offset;

		renderer.drawFrame(gl, background, deltaX, backgroundY);

		flowers.draw(gl, deltaX);
		grasses.draw(gl, deltaX);
		// Butterflies show in every phase except night, and fireflies only at night, so the two
		// never appear together.
		if (renderer.world.dayTracker.phase != DayTracker.DAYPHASE_NIGHT && renderer.world.showButterflies) {
			butterflies.draw(gl, deltaX);
		}
		if (renderer.world.dayTracker.phase == DayTracker.DAYPHASE_NIGHT && renderer.world.showFirefly) {
			fireflies.draw(gl, deltaX);
		}
		birds.draw(gl, deltaX);
		// Lanterns are drawn in opaque white whatever the day-phase tint. The previous tint is
		// restored afterwards.
		Color4f oldColor = renderer.getColor();
		renderer.addColor(gl, 1, 1, 1, 1);
		skyLantern.draw(gl, deltaX);
		renderer.addColor(gl, oldColor);
	}

	/**
	 * Scales the band's height from a reference screen height of 800 px, independent of
	 * `renderer.scale`. For example, h = 1600 gives 275 × 2 = 550. Level2 also uses it to stack
	 * its layer above this one.
	 */
	public static float getPositionH(int h) {
		float scale = h / 800f;
		return BACKGROUND_HEIGHT * scale;
	}

	/**
	 * The scaled strip width. It is valid only after `init` has built the background.
	 */
	public float getWidth() {
		return background.getWidth();
	}

	/**
	 * Replaces the current flowers object using the stored height, which is already 1.2× in
	 * landscape once `init` has run. Called before `init`, it would receive a height of 0.
	 */
	public void createFlowers() {
		// Any value other than roses, sunflowers or tulips falls back to daisies.
		switch (renderer.world.flowersType) {
		case World.FLOWERS_ROSES:
			flowers = new FlowersRoses(renderer, texture, height);
			break;
		case World.FLOWERS_SUNFLOWERS:
			flowers = new FlowersSunflowers(renderer, texture, height);
			break;
		case World.FLOWERS_TULIPS:
			flowers = new FlowersTulips(renderer, texture, height);
			break;
		default:
			flowers = new FlowersDaisies(renderer, texture, height);
			break;
		}
	}
}
