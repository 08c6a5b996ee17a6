/*
 * Runs the wallpaper for a fixed place through a portrait and a landscape surface, a scroll to the
 * last home screen, two settings picks and a double tap, waiting for frames after each step and
 * printing the last frame's quads counted by kind, which kind() tells from each quad's atlas
 * position and, for the lanterns, its width against the renderer's scale.
 */
package standin;

import it.weltevo.livewallpaper.mountain.Level1;
import it.weltevo.livewallpaper.mountain.Level2;
import it.weltevo.livewallpaper.mountain.Level3;
import it.weltevo.livewallpaper.mountain.R;
import it.weltevo.livewallpaper.mountain.Renderer;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.device.DeviceGL;

/**
 * The start: sets the wallpaper as Android's wallpaper system would, under Robolectric, with the
 * device's GL, its last known location and the astro service stood in, and prints what each step
 * drew. Run: mvn -q test -Dtest=WallpaperStart
 */
@RunWith(DeviceRunner.class)
public class WallpaperStart {
	private static final String[] PHASES = { "day", "night", "sunset", "sunrise" };

	private WallpaperHost host;

	@Test
	public void start() throws Exception {
		WallpaperHost.locate(45.46, 9.19);

		host = new WallpaperHost(false);
		host.resize(1080, 1920);
		host.setVisible(true);
		print("Portrait 1080x1920, visible", host.awaitFrames(40));
		host.resize(1920, 1080);
		print("Landscape 1920x1080", host.awaitFrames(40));
		Thread.sleep(1000);
		Renderer renderer = host.renderer();
		System.out.printf("Sun and moon for 45.46,9.19: sunrise %s, sunset %s, twilight %s-%s, moon %s (%s, %.2f lit)%n", renderer.moonSunInfo.getSunrise(), renderer.moonSunInfo.getSunset(), renderer.moonSunInfo.getTwilightBegin(),
				renderer.moonSunInfo.getTwilightEnd(), renderer.moonSunInfo.getMoonPhaseName(), renderer.moonSunInfo.getMoonPhase(),
				renderer.moonSunInfo.getMoonIlluminatedFraction());

		System.out.println("Layers before the scroll, x: " + layers(host.awaitFrames(1).quads()));
		host.scroll(1f);
		System.out.println("Layers after scrolling to the last home screen, x: " + layers(host.awaitFrames(60).quads()));

		System.out.println("Settings screen: day phase '" + WallpaperHost.pick(R.id.layoutDayPhase, 2) + "' picked");
		print("Day phase changed", host.awaitFrames(10));
		host.doubleTap(960, 700);
		print("Double tap at 960,700", host.awaitFrames(2));
		System.out.println("Settings screen: flowers '" + WallpaperHost.pick(R.id.layoutFlowersType, 3) + "' picked");
		print("Flowers changed", host.awaitFrames(10));
		host.close();
	}

	private void print(String step, DeviceGL gl) throws ReflectiveOperationException {
		Renderer renderer = host.renderer();
		List<DeviceGL.Quad> quads = gl.quads();
		Map<String, Integer> kinds = new TreeMap<String, Integer>();
		for (DeviceGL.Quad quad : quads) {
			String kind = kind(quad, renderer.scale);
			kinds.put(kind, kinds.getOrDefault(kind, 0) + 1);
			if (kind.equals("tap lantern")) {
				System.out.println("  tap lantern drawn at " + quad);
			}
		}
		System.out.printf("%s: %d frames drawn, day phase %s; last frame %d quads %s%n", step, gl.frames(),
				PHASES[renderer.world.dayTracker.phase], quads.size(), kinds);
	}

	/** The x of each layer's background: the quads wider than the screen. */
	private static String layers(List<DeviceGL.Quad> quads) {
		StringBuilder xs = new StringBuilder();
		for (DeviceGL.Quad quad : quads) {
			if (kind(quad, 1).equals("mountains")) {
				xs.append(String.format(" %.0f", quad.x + 0f));
			}
		}
		return xs.toString();
	}

	/** What a quad shows, told by where its frame lies in the texture atlas. */
	private static String kind(DeviceGL.Quad quad, float scale) {
		int x = quad.atlasX, y = quad.atlasY;
		if (y == 0 && x > 0) {
			return "sky";
		} else if (x == 0 && (y == Level3.BACKGROUND_Y || y == Level2.BACKGROUND_Y || y == Level1.BACKGROUND_Y)) {
			return "mountains";
		} else if (y == 850) {
			return quad.width > 20 * scale ? "tap lantern" : "lanterns";
		}
		String[] kinds = { "stars", "moon", "clouds", "clouds", "clouds", "falling star", "lights", "fireflies", "balloon", "grass", "grass" };
		int[][] atlas = { { 721, 563 }, { -1, 634 }, { 0, 895 }, { 160, 895 }, { 320, 895 }, { 144, 875 }, { 6, 827 }, { 5, 835 }, { 552, 715 },
				{ -1, 893 }, { -1, 898 } };
		for (int i = 0; i < kinds.length; i++) {
			if ((atlas[i][0] == x || atlas[i][0] < 0) && atlas[i][1] == y) {
				return kinds[i];
			}
		}
		if (x >= 715 && x <= 887 && (y == 435 || y == 478 || y == 521)) {
			return "butterflies";
		}
		return x >= 781 && x <= 940 && y >= 693 && y <= 740 ? "birds" : "flowers";
	}
}
