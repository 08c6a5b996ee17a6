/*
 * Builds and draws the middle scenery layer: a background strip cut from the shared texture, night
 * lights, a hot air balloon and background sky lanterns. Each element scrolls sideways with the
 * home-screen offset. The constructor only copies the renderer's texture and world. `init` reads
 * `renderer.scale` and Level1's background width, and creates every object that `updateWorld` and
 * `draw` use, so it must run before either of them. In portrait the layer sits above Level3's
 * band, using Level3's static height formula.
 */
package it.weltevo.livewallpaper.mountain;

import it.weltevo.graphics.Color4f;
import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.particles.HotAirBalloon;
import it.weltevo.livewallpaper.mountain.particles.Lights;
import it.weltevo.livewallpaper.mountain.particles.SkyLanternBG;
import it.weltevo.utility.geoastroapi.DayTracker;

import javax.microedition.khronos.opengles.GL10;

public class Level2 {

	private Renderer renderer;
	private GLTexture texture;
	private World world;
	private int width;

	public static final int BACKGROUND_X = 0, BACKGROUND_Y = 283;
	public static final int BACKGROUND_WIDTH = 710, BACKGROUND_HEIGHT = 412;

	private GLTextureFrame background;

	private float backgroundY,widthBalloon;

	public HotAirBalloon balloon;
	public SkyLanternBG skyLantern;
	private Lights lights;

	public Level2(Renderer renderer) {
		this.renderer = renderer;
		texture = renderer.texture;
		world = renderer.world;
	}

	public void init(int width, int height) {
		this.width = width;

		background = new GLTextureFrame(texture, BACKGROUND_X, BACKGROUND_Y, BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
		background.scale(renderer.scale);

		if (renderer.world.landscape) {
			backgroundY = height / 5;
		} else {
			// Example with height 800 and scale 1: 275 from Level3, plus 412 × 0.6 = 247.2, gives
			// 522.2, so backgroundY = 800 − 522.2 = 277.8.
			backgroundY = height - getPositionH(height);
		}

		lights = new Lights(renderer, texture, renderer.scale, backgroundY);
		// The balloon and lanterns scroll over a span wider than this background. The extra is
		// half the width gap to Level1, so they move at their own parallax rate. For example, with
		// Level1 at 600 wide: 710 + (710 − 600) / 2 = 765.
		widthBalloon = background.getWidth()
				+ (background.getWidth() - renderer.level1.background.getWidth()) / 2f;
		balloon = new HotAirBalloon(renderer, texture, widthBalloon, height);
		skyLantern = new SkyLanternBG(renderer, texture, widthBalloon, height);

	}

	public void updateWorld(long deltaTime) {
		balloon.update(deltaTime);
		skyLantern.update(deltaTime);
	}

	public void draw(GL10 gl, float offset) {
		// At offset 0 the layer's left edge is on screen, and at offset 1 its right edge meets the
		// screen's right edge. Example: width 480, scale 1, offset 0.5 gives −(710 − 480) × 0.5 =
		// −115.
		float deltaX = -(background.getWidth() - width) * offset;

		renderer.drawFrame(gl, background, deltaX, backgroundY);
		if(renderer.world.dayTracker.phase == DayTracker.DAYPHASE_NIGHT && renderer.world.showLights) {
			// The current tint is saved and lights are drawn in opaque white. The saved tint is
			// then restored so later drawing keeps the day-phase colour.
			Color4f oldColor = renderer.getColor();
			renderer.addColor(gl, 1, 1, 1, 1);
			lights.draw(gl, deltaX);
			renderer.addColor(gl, oldColor);
		}
		if (world.showHotAirBalloon) {
			balloon.draw(gl, -(widthBalloon - width) * offset);
		}
		// Sky lanterns are drawn in every phase with no setting check here. They are untinted and
		// use the balloon's wider scroll span.
		Color4f oldColor = renderer.getColor();
		renderer.addColor(gl, 1, 1, 1, 1);
		skyLantern.draw(gl, -(widthBalloon - width) * offset);
		renderer.addColor(gl, oldColor);

	}

	/**
	 * The height, from the screen bottom, of Level3's band plus 60% of this layer's scaled height.
	 * Portrait placement subtracts it from the screen height.
	 */
	public float getPositionH(int height) {
		return Level3.getPositionH(height) + BACKGROUND_HEIGHT * renderer.scale * 0.6f;
	}

}
