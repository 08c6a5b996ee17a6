/*
 * Runs the wallpaper's OpenGL ES frame loop and keeps the shared World in step with user settings.
 * onSurfaceCreated loads two textures and builds four levels. onSurfaceChanged derives a scale
 * factor and re-initialises the levels for the new size. onDrawFrame eases the scroll offset,
 * advances the day tracker and levels at most once per 40 ms, and draws level0 to level3 in 2D
 * with alpha blending. updatePreferences copies sun and moon data from moonSunInfo and choices
 * from SharedPreferences into world, so it needs the levels and moonSunInfo to exist first.
 */
package it.weltevo.livewallpaper.mountain;

import android.content.SharedPreferences;
import android.opengl.GLU;

import it.weltevo.graphics.gl.GLRenderer;
import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.utility.FPSCounter;
import it.weltevo.utility.geoastroapi.DayTracker;
import it.weltevo.utility.geoastroapi.MoonSunInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer extends GLRenderer {

	/* CONSTANTS */
	public static final float WIDTH_BASE = 550f;
	public static final float HEIGHT_BASE = 800f;
	private static final int FPS = 25;
	/**
	 * Integer division gives 40 ms between world updates.
	 */
	private static final int DELAY = 1000 / FPS;
	/**
	 * Fraction of the remaining gap to the target offset closed per frame: with target 100 and
	 * start 0, cOffset goes 10, 19, 27.1, and so on.
	 */
	private static final float FRICTION = 0.1f;

	/* PUBLIC */
	public World world = new World();
	public float scale = 1.0f;
	public Level0 level0;
	public Level1 level1;
	public Level2 level2;
	public Level3 level3;
	public GLTexture texture;
	public GLTexture textureSky;
	public MoonSunInfo moonSunInfo;

	/* PRIVATE */
	private MountainProLiveWallpaper livewallpaper;
	private int width;
	private int height;
	private FPSCounter fps;
	private long lastTime;
	/**
	 * Target scroll position from setOffset; cOffset is the eased value actually passed to draw.
	 */
	private float offset = 0.0f;
	private float cOffset = 0.0f;
	private SharedPreferences preferences;

	public Renderer(MountainProLiveWallpaper livewallpaper, SharedPreferences preferences) {
		this.livewallpaper = livewallpaper;
		this.preferences = preferences;
		fps = new FPSCounter();
		fps.start();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		// Enable Texture Mapping
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		// Enable smooth shading
		gl.glShadeModel(GL10.GL_SMOOTH);
		// Depth buffer setup
		gl.glClearDepthf(1.0f);
		// The type of depth testing to do
		gl.glDepthFunc(GL10.GL_LEQUAL);
		// Load the texture
		try {
			// Created here because this callback runs with the GL context current.
			texture = new GLTexture(gl, livewallpaper, R.drawable.texture);
			textureSky = new GLTexture(gl, livewallpaper, R.drawable.sky_small);
		} catch (Exception e) {
		}
		// Create levels
		level0 = new Level0(this);
		level1 = new Level1(this);
		level2 = new Level2(this);
		level3 = new Level3(this);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		// Scale follows the longer side: 1080x1920 gives 1920 / 800 = 2.4 in portrait, and
		// 1920x1080 gives 1920 / 550 ≈ 3.49 in landscape. A square surface takes the landscape
		// branch.
		if (width < height) {
			scale = height / HEIGHT_BASE;
			world.landscape = false;
		} else {
			scale = width / WIDTH_BASE;
			world.landscape = true;
		}
		gl.glViewport(0, 0, width, height);
		// Select the projection matrix
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Reset the projection matrix
		gl.glLoadIdentity();
		// Calculate the aspect ratio of the window
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f, 100.0f);
		// Select the modelview matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Reset the modelview matrix
		gl.glLoadIdentity();
		// Update day tracker
		if (!world.isPreview) {
			world.dayTracker.update();
		}
		// Init the levels
		level0.init(width, height);
		level1.init(width, height);
		level2.init(width, height);
		level3.init(width, height);
		// Reset counter
		fps = new FPSCounter();
		fps.start();
		System.gc();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Eases toward the target every frame, even when no world update runs.
		cOffset += (offset - cOffset) * FRICTION;
		// On the first frame delta is 0, so the first update waits a full DELAY.
		if (lastTime == 0) {
			lastTime = System.currentTimeMillis();
		}
		long delta = System.currentTimeMillis() - lastTime;
		// Only the world update is throttled; clearing and drawing happen on every call.
		if (delta >= DELAY) {
			if (!world.isPreview) {
				world.dayTracker.update();
			} else {
				world.dayTracker.move();
			}
			// A long gap, such as after a pause, is treated as one normal step: 500 ms becomes 40.
			// Gaps from 40 to 120 ms pass unchanged.
			if (delta > DELAY * 3) {
				delta = DELAY;
			}
			level0.updateWorld(delta);
			level1.updateWorld(delta);
			level2.updateWorld(delta);
			level3.updateWorld(delta);
			// Read after the updates, so time spent updating is not counted in the next delta.
			lastTime = System.currentTimeMillis();
		}
		gl.glClearColor(1f, 1f, 1f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		enable2D(gl, width, height);
		enableAlphaBlending(gl);
		// Drawn in order, so each later level lands over the earlier ones.
		level0.draw(gl, cOffset);
		level1.draw(gl, cOffset);
		level2.draw(gl, cOffset);
		level3.draw(gl, cOffset);
		// Resets the tint after the levels so the next frame starts from opaque white.
		addColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
		disableAlphaBlending(gl);
		disable2D(gl);
	}

	/**
	 * Only the target is set; onDrawFrame moves cOffset toward it over several frames.
	 */
	public void setOffset(float value) {
		offset = value;
	}

	/**
	 * Needs moonSunInfo set and level3 built; otherwise the first access throws
	 * NullPointerException.
	 */
	public void updatePreferences() {

		world.dayTracker.sunriseOffset = moonSunInfo.getSunriseOffset();
		world.dayTracker.sunsetOffset = moonSunInfo.getSunsetOffset();
		world.dayTracker.twilightBeginOffset = moonSunInfo.getTwilightBeginOffset();
		world.dayTracker.twilightEndOffset = moonSunInfo.getTwilightEndOffset();
		world.dayTracker.sunsetBeginOffset = moonSunInfo.getSunsetBeginOffset();
		world.dayTracker.sunsetEndOffset = moonSunInfo.getSunsetEndOffset();
		
		// Update day tracker
		world.dayTracker.type = Integer.parseInt(preferences.getString("dayTracker", String.valueOf(DayTracker.DAY_TRACKER_CURRENT_TIME)));

		// Update moon
		world.moonIlluminatedFraction = moonSunInfo.getMoonIlluminatedFraction();
		world.moonPhase = moonSunInfo.getMoonPhase();
		world.moonTracker = Integer.parseInt(preferences.getString("moonTracker", String.valueOf(World.MOON_TRACKER_CURRENT_PHASE)));
		
		// The sentinel means "follow the real sky"; any other stored value is used directly as the
		// frame.
		if (world.moonTracker == World.MOON_TRACKER_CURRENT_PHASE) {
			world.moonFrame = moonFrame(world.moonIlluminatedFraction, world.moonPhase);
		} else {
			// it is just the value of the phase seen from the preferences
			world.moonFrame = world.moonTracker;
		}

		world.showButterflies = preferences.getBoolean("showButterflies", true);
		world.showLights = preferences.getBoolean("showLights", true);
		world.moveFlowers = preferences.getBoolean("moveFlowers", true);
		world.showFirefly = preferences.getBoolean("showFirefly", true);
		world.showHotAirBalloon = preferences.getBoolean("showHotAirBalloon", true);

		world.flowersType = Integer.parseInt(preferences.getString("flowersType", String.valueOf(World.FLOWERS_DAISIES)));

		// The stored value is shifted by 2, and 2 alone maps to 0: stored "0" gives no birds, "1"
		// gives 3, "3" gives 5.
		world.numBirds = Integer.parseInt(preferences.getString("numBirds", String.valueOf(1))) + 2;
		if (world.numBirds == 2) {
			world.numBirds = 0;
		}

		// Same mapping as the bird count.
		world.numSkyLantern = Integer.parseInt(preferences.getString("numSkyLanternBG", String.valueOf(1))) + 2;
		if (world.numSkyLantern == 2) {
			world.numSkyLantern = 0;
		}
		world.doubleClickLantern = preferences.getBoolean("doubleClickLantern", true);

		world.showFallingStars = preferences.getBoolean("showFallingStars", true);

		// Rebuilt so a changed flowersType takes effect.
		level3.createFlowers();
	}

	/**
	 * Maps the illuminated fraction to a frame using mirrored thresholds. Any phase string other
	 * than "waxing" is read as waning. Waxing 0.5 gives FIRST_QUARTER, and waning 0.5 gives
	 * LAST_QUARTER. Boundaries fall on the upper band when waxing (0.10 gives crescent) and on the
	 * lower band when waning (0.90 gives gibbous).
	 */
	private int moonFrame(float moonIlluminatedFraction, String moonPhase) {
		int frame = -1;
		if (moonPhase.equals("waxing")) {
			if (moonIlluminatedFraction < 0.10) {
				frame = World.MOON_NEW;
			} else if (moonIlluminatedFraction < 0.35) {
				frame = World.MOON_WAXING_CRESCENT;
			} else if (moonIlluminatedFraction < 0.75) {
				frame = World.MOON_FIRST_QUARTER;
			} else if (moonIlluminatedFraction < 0.90) {
				frame = World.MOON_WAXING_GIBBOUS;
			} else {
				frame = World.MOON_FULL;
			}
		} else {
			if (moonIlluminatedFraction > 0.90) {
				frame = World.MOON_FULL;
			} else if (moonIlluminatedFraction > 0.75) {
				frame = World.MOON_WANING_GIBBOUS;
			} else if (moonIlluminatedFraction > 0.35) {
				frame = World.MOON_LAST_QUARTER;
			} else if (moonIlluminatedFraction > 0.10) {
				frame = World.MOON_WANING_CRESCENT;
			} else {
				frame = World.MOON_NEW;
			}
		}
		return frame;
	}

}
