/*
 * Drives the live wallpaper through WallpaperHost, which creates the engine, sizes and shows its
 * surface and waits for frames. The tests then inspect the quads recorded in the last frame. Quads
 * are told apart by the atlas position they are cut from, so counts at fixed atlas coordinates
 * stand for sky, layers, butterflies, lights, stars, lanterns, flowers and birds. Settings change
 * through the shared preferences file or the settings screen while the scene runs. The host is
 * closed after each test.
 */
package it.weltevo.livewallpaper.mountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import it.weltevo.livewallpaper.mountain.particles.FlowersRoses;
import it.weltevo.utility.geoastroapi.DayTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceRunner;
import standin.WallpaperHost;
import standin.device.DeviceGL;
import standin.device.DeviceGL.Quad;

@RunWith(DeviceRunner.class)
public class WallpaperTest {

	/**
	 * Closed after each test; a test that closes the host itself sets this to null first.
	 */
	private WallpaperHost host;

	@After
	public void closeHost() throws InterruptedException {
		if (host != null) {
			host.close();
		}
	}

	/** A visible wallpaper in portrait 1080x1920, its day phase fixed in the settings. */
	private DeviceGL show(String dayTracker, boolean preview) throws InterruptedException {
		settings().edit().putString("dayTracker", dayTracker).commit();
		host = new WallpaperHost(preview);
		host.resize(1080, 1920);
		host.setVisible(true);
		// Five frames let the renderer apply the size and the settings before anything is
		// asserted.
		return host.awaitFrames(5);
	}

	private SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MountainProLiveWallpaper.PREFERENCES_FILE, 0);
	}

	/** The quads of the last frame cut from the atlas at x, y; a negative x stands for any. */
	private static List<Quad> quads(DeviceGL gl, int atlasX, int atlasY) {
		List<Quad> found = new ArrayList<Quad>();
		for (Quad quad : gl.quads()) {
			// Both coordinates must match, except that a negative atlasX matches any x.
			if ((atlasX < 0 || quad.atlasX == atlasX) && quad.atlasY == atlasY) {
				found.add(quad);
			}
		}
		return found;
	}

	/** The butterflies of one frame: a replaced butterfly may change its colour row between frames. */
	private static int butterflies(DeviceGL gl) {
		int count = 0;
		for (Quad quad : gl.quads()) {
			if (quad.atlasY == 435 || quad.atlasY == 478 || quad.atlasY == 521) {
				count++;
			}
		}
		return count;
	}

	private List<Quad> tapLanterns(DeviceGL gl) throws ReflectiveOperationException {
		List<Quad> lanterns = new ArrayList<Quad>();
		for (Quad quad : quads(gl, -1, 850)) {
			// Background lanterns are drawn at 0.4 of the size, tap lanterns from 0.8 up.
			if (quad.width > 20 * host.renderer().scale) {
				lanterns.add(quad);
			}
		}
		return lanterns;
	}

	@Test
	public void drawsTheSceneOfTheDayPhaseInPortraitAndLandscape() throws Exception {
		DeviceGL gl = show("1", false);
		// One texture is 1024x1024 and the other 256x256.
		assertEquals(2, gl.textures.size());
		assertTrue(gl.textures.values().stream().anyMatch(size -> size[0] == 1024 && size[1] == 1024));
		assertTrue(gl.textures.values().stream().anyMatch(size -> size[0] == 256 && size[1] == 256));
		Renderer renderer = host.renderer();
		assertFalse(renderer.world.landscape);
		// In portrait the scale is the height over 800: 1920 / 800 = 2.4.
		assertEquals(1920 / 800f, renderer.scale, 1e-4);
		Quad sky = quads(gl, 175, 0).get(0);
		assertEquals(1080, sky.width, 0.5);
		// The sky spans the full width and half of the 1920-pixel height.
		assertEquals(960, sky.height, 0.5);
		// One background quad for each of the three layers.
		assertEquals(3, quads(gl, 0, Level3.BACKGROUND_Y).size() + quads(gl, 0, Level2.BACKGROUND_Y).size() + quads(gl, 0, Level1.BACKGROUND_Y).size());
		// By day: butterflies, no village lights, no stars.
		assertEquals(6, butterflies(gl));
		// Village lights are cut at 6,827 and stars at 721,563; by day neither is drawn.
		assertEquals(0, quads(gl, 6, 827).size());
		assertEquals(0, quads(gl, 721, 563).size());

		host.resize(1920, 1080);
		gl = host.awaitFrames(3);
		assertTrue(renderer.world.landscape);
		// In landscape the divisor is 550: 1920 / 550 is about 3.49.
		assertEquals(1920 / 550f, renderer.scale, 1e-4);
		assertEquals(1920, quads(gl, 175, 0).get(0).width, 0.5);

		settings().edit().putString("dayTracker", "2").commit();
		// A committed change reaches the running renderer without a restart.
		gl = host.awaitFrames(3);
		// By night: lights and stars, no butterflies.
		assertEquals(14, quads(gl, 6, 827).size());
		assertEquals(9, quads(gl, 721, 563).size());
		assertEquals(0, butterflies(gl));
	}

	@Test
	public void scrollPansEachLayerByItsOwnWidth() throws Exception {
		DeviceGL gl = show("1", false);
		int[] rows = { Level1.BACKGROUND_Y, Level2.BACKGROUND_Y, Level3.BACKGROUND_Y };
		for (int row : rows) {
			// Before any scroll, each layer starts at the screen's left edge.
			assertEquals(0, quads(gl, 0, row).get(0).x, 0.01);
		}
		// Offset 1 is the last home screen; the 120 frames waited below leave 0.9^120, about 3e-6,
		// of the gap, well within the 1-pixel tolerance.
		host.scroll(1f);
		// The drawn offset eases toward the new one by a tenth each frame.
		gl = host.awaitFrames(120);
		float[] widths = { Level1.BACKGROUND_WIDTH, Level2.BACKGROUND_WIDTH, Level3.BACKGROUND_WIDTH };
		for (int i = 0; i < rows.length; i++) {
			Quad layer = quads(gl, 0, rows[i]).get(0);
			// Each layer's width is its atlas width times the scale, so wider layers pan farther.
			assertEquals(widths[i] * host.renderer().scale, layer.width, 0.5);
			// At the last home screen each layer's right edge meets the screen's.
			assertEquals(-(layer.width - 1080), layer.x, 1);
		}
	}

	@Test
	public void doubleTapLaunchesALanternOnlyAtNightOrSunsetWhenEnabled() throws Exception {
		show("1", false);
		host.doubleTap(500, 900);
		assertEquals("by day", 0, tapLanterns(host.awaitFrames(3)).size());

		settings().edit().putString("dayTracker", "2").putBoolean("doubleClickLantern", false).commit();
		// Two frames let the renderer read the new settings before the tap.
		host.awaitFrames(2);
		host.doubleTap(500, 900);
		assertEquals("switched off", 0, tapLanterns(host.awaitFrames(3)).size());

		settings().edit().putBoolean("doubleClickLantern", true).commit();
		host.awaitFrames(2);
		host.doubleTap(500, 900);
		List<Quad> lanterns = tapLanterns(host.awaitFrames(3));
		assertEquals("at night", 1, lanterns.size());
		Quad lantern = lanterns.get(0);
		// A flipped lantern is translated to its middle; it drifts a few pixels a frame.
		assertTrue(lantern.toString(), Math.abs(lantern.x - 500) < 5 || Math.abs(lantern.x - 500 - lantern.width / 1.8f / 2) < 5);
		assertEquals(900, lantern.y, 5);

		settings().edit().putString("dayTracker", "3").commit();
		host.awaitFrames(2);
		for (int i = 0; i < 7; i++) {
			host.doubleTap(100 + 100 * i, 800);
		}
		// Seven taps at distinct points, but no more than six tap lanterns appear.
		assertEquals("at sunset, six at most", 6, tapLanterns(host.awaitFrames(3)).size());
	}

	@Test
	public void settingsPickedOnTheScreenTakeEffectInTheRunningScene() throws Exception {
		DeviceGL gl = show("1", false);
		// Row 907 is empty with the default flowers.
		assertEquals(0, quads(gl, -1, 907).size());
		WallpaperHost.pick(R.id.layoutFlowersType, 1);
		// Item 0 of the birds list is None.
		WallpaperHost.pick(R.id.layoutNumBirds, 0);
		gl = host.awaitFrames(3);
		assertTrue(host.renderer().level3.flowers instanceof FlowersRoses);
		// Choosing item 1 makes the flowers FlowersRoses, drawn as 16 quads from row 907.
		assertEquals(16, quads(gl, -1, 907).size());
		int[][] birds = { { 940, 734 }, { 854, 693 }, { 781, 700 }, { 860, 740 }, { 933, 693 } };
		for (int[] bird : birds) {
			assertEquals("no birds", 0, quads(gl, bird[0], bird[1]).size());
		}

		// From day to night the background lanterns are placed afresh at random along the sky,
		// where a lantern born at night enters from an edge.
		WallpaperHost.pick(R.id.layoutDayPhase, 2);
		// Item 2 of the day list is always night.
		gl = host.awaitFrames(3);
		assertEquals(DayTracker.DAYPHASE_NIGHT, host.renderer().world.dayTracker.phase);
		Set<Float> xs = new HashSet<Float>();
		for (Quad lantern : quads(gl, -1, 850)) {
			xs.add(lantern.x);
		}
		// Three background lanterns, each at a different x.
		assertEquals(3, xs.size());
	}

	@Test
	public void aSettingChangedBeforeTheSurfaceWaitsForTheRenderer() {
		// No host is used here, so the engine never gets a surface or a renderer.
		MountainProLiveWallpaper service = Robolectric.setupService(MountainProLiveWallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		// The change arrives before any renderer exists; the test passes if handling it throws
		// nothing.
		settings().edit().putString("dayTracker", "2").commit();
		engine.onDestroy();
		// A destroyed engine hears no more changes.
		settings().edit().putString("dayTracker", "1").commit();
	}

	@Test
	public void aSurfaceGoneBeforeItIsMadeLetsTheEngineWindDown() throws Exception {
		show("1", false);
		SurfaceHolder holder = host.engine.getSurfaceHolder();
		holder.getSurface().release();
		// The surface has already been released when the engine is told that it was created.
		host.engine.onSurfaceCreated(holder);
		WallpaperHost closed = host;
		// Set to null so that the After method does not close the host a second time.
		host = null;
		closed.close();
		Field draw = closed.engine.getClass().getDeclaredField("drawExecutor");
		draw.setAccessible(true);
		// true only if the draw executor, read by reflection, stops within five seconds of close.
		assertTrue(((ExecutorService) draw.get(closed.engine)).awaitTermination(5, TimeUnit.SECONDS));
	}

	@Test
	public void previewCyclesTheDayPhases() throws Exception {
		// Day tracker 0 with the preview flag on, where the phases run as a cycle.
		show("0", true);
		Renderer renderer = host.renderer();
		assertTrue(renderer.world.isPreview);
		float level = renderer.world.dayTracker.sunsetLevel;
		host.awaitFrames(5);
		// In preview, sunsetLevel rises from frame to frame.
		assertTrue(renderer.world.dayTracker.sunsetLevel > level);
		renderer.world.dayTracker.sunsetLevel = 1.995f;
		// From 1.995, five more frames of the cycle bring the phase round to sunrise.
		host.awaitFrames(5);
		assertEquals(DayTracker.DAYPHASE_SUNRISE, renderer.world.dayTracker.phase);
	}
}
