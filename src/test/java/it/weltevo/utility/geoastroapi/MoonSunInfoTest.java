/*
 * Tests three things: MoonSunInfo's update against the astronomy service, DayTracker's choice of
 * phase from the clock, and the renderer's choice of moon frame. updateAt fixes the device's last
 * known location, runs update and blocks until the listener fires. Each result is therefore read
 * after the answer has been stored in the MPLWP preferences, or refused.
 */
package it.weltevo.utility.geoastroapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import it.weltevo.livewallpaper.mountain.MountainProLiveWallpaper;
import it.weltevo.livewallpaper.mountain.Renderer;
import it.weltevo.livewallpaper.mountain.World;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AstroService;
import standin.DeviceRunner;
import standin.WallpaperHost;
import standin.device.DeviceGL;

@RunWith(DeviceRunner.class)
public class MoonSunInfoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Sets the device's last known location, then runs update() and waits for onUpdate. */
	private MoonSunInfo updateAt(double lat, double lng) throws Exception {
		WallpaperHost.locate(lat, lng);
		// Counts down once, in onUpdate, which releases the await below.
		final CountDownLatch updated = new CountDownLatch(1);
		MoonSunInfo info = new MoonSunInfo(context, new MoonSunInfoListener() {
			public void onUpdate(MoonSunInfo moonSunInfo) {
				updated.countDown();
			}
		}, "any");
		info.update();
		// Fails after 20 seconds rather than hanging if onUpdate never comes.
		assertTrue("onUpdate called", updated.await(20, TimeUnit.SECONDS));
		return info;
	}

	private static int offset(String hourMinute) {
		// Turns HH:MM into seconds after midnight: 06:30 gives 6*3600 + 30*60 = 23400.
		return Integer.parseInt(hourMinute.substring(0, 2)) * 3600 + Integer.parseInt(hourMinute.substring(3, 5)) * 60;
	}

	@Test
	public void updateStoresTimesOfThePlaceAndMovesTheOffsets() throws Exception {
		MoonSunInfo milan = updateAt(45.46, 9.19);
		SharedPreferences stored = context.getSharedPreferences("MPLWP", 0);
		assertEquals(stored.getString("sunrise", null), milan.getSunrise());
		assertEquals(offset(milan.getSunrise()), milan.getSunriseOffset());
		// Sunset begins 600 seconds before the stored sunset: 20:00 gives 72000 - 600 = 71400.
		assertEquals(offset(milan.getSunset()) - 600, milan.getSunsetBeginOffset());
		assertEquals(offset(milan.getTwilightEnd()), milan.getTwilightEndOffset());
		assertTrue(milan.getTwilightBeginOffset() < milan.getSunriseOffset());
		assertTrue(milan.getMoonIlluminatedFraction() >= 0 && milan.getMoonIlluminatedFraction() <= 1);
		assertTrue(milan.getMoonPhase().equals("waxing") || milan.getMoonPhase().equals("waning"));
		assertTrue(stored.contains("moonrise") && stored.contains("moonset"));

		MoonSunInfo newYork = updateAt(40.71, -74.0);
		// A different place must change the sunrise, so the location is read again on each update.
		assertNotEquals(milan.getSunriseOffset(), newYork.getSunriseOffset());
		assertEquals(offset(newYork.getSunrise()), newYork.getSunriseOffset());
	}

	@Test
	public void refusedOrUntrustedAnswerLeavesStoredTimesAlone() throws Exception {
		// Stored before the refused request, so any change would have to come from it.
		context.getSharedPreferences("MPLWP", 0).edit().putString("sunrise", "05:15").commit();
		// No place has latitude 100: the service answers code 400.
		MoonSunInfo info = updateAt(100, 9.19);
		assertEquals("05:15", info.getSunrise());
		// The stored text still drives the offset: 05:15 gives 18900.
		assertEquals(5 * 3600 + 15 * 60, info.getSunriseOffset());
		// With no sunset stored, the getter returns 20:00.
		assertEquals("20:00", info.getSunset());
		// The moon's answer needs no place, so it was stored: the service was reached.
		assertTrue(context.getSharedPreferences("MPLWP", 0).contains("moon_phase"));

		// A server whose certificate the device does not trust is not heard, whatever it answers.
		AstroService.trusted = false;
		try {
			info = updateAt(45.46, 9.19);
		} finally {
			// Restored in finally so that the other tests reach a trusted service.
			AstroService.trusted = true;
		}
		assertEquals("05:15", info.getSunrise());
	}

	@Test
	public void dayTrackerPicksThePhaseFromTheClock() {
		Calendar now = new GregorianCalendar();
		// t is now in seconds after midnight; each row below places the offsets around it.
		int t = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		DayTracker tracker = new DayTracker();
		// Each row: twilight begin, sunrise, sunset begin, sunset end, twilight end, around now.
		int[][] days = { { -4000, 4000, 5000, 6000, 7000 }, { -4000, -3000, 5000, 6000, 7000 }, { -7000, -6000, -2000, 4000, 5000 },
				{ -7000, -6000, -5000, -1000, 4000 }, { 1000, 2000, 3000, 4000, 5000 } };
		int[] phases = { DayTracker.DAYPHASE_SUNRISE, DayTracker.DAYPHASE_DAY, DayTracker.DAYPHASE_SUNSET, DayTracker.DAYPHASE_SUNSET,
				DayTracker.DAYPHASE_NIGHT };
		// The ranges fit a linear level. Row 0 is 4000 of the 8000 s from twilight begin to
		// sunrise: 0.5. Row 2 is 2000 of 6000 s into sunset: about 0.33. Row 3 is 1 plus 1000 of
		// the 5000 s after sunset end: 1.2.
		float[][] levels = { { 0.4f, 0.6f }, { 0, 0 }, { 0.25f, 0.4f }, { 1.1f, 1.3f }, { 0, 0 } };
		for (int i = 0; i < days.length; i++) {
			tracker.twilightBeginOffset = t + days[i][0];
			tracker.sunriseOffset = t + days[i][1];
			tracker.sunsetBeginOffset = t + days[i][2];
			tracker.sunsetEndOffset = t + days[i][3];
			tracker.twilightEndOffset = t + days[i][4];
			// Reset so that each row starts from zero levels and not from the previous row's.
			tracker.sunriseLevel = tracker.sunsetLevel = 0;
			tracker.update();
			assertEquals("row " + i, phases[i], tracker.phase);
			float level = phases[i] == DayTracker.DAYPHASE_SUNRISE ? tracker.sunriseLevel : tracker.sunsetLevel;
			assertTrue("row " + i + " level " + level, level >= levels[i][0] && level <= levels[i][1]);
		}

		int[] types = { DayTracker.DAY_TRACKER_DAY_ALWAIS, DayTracker.DAY_TRACKER_NIGHT_ALWAIS, DayTracker.DAY_TRACKER_SUNSET_ALWAIS };
		int[] fixed = { DayTracker.DAYPHASE_DAY, DayTracker.DAYPHASE_NIGHT, DayTracker.DAYPHASE_SUNSET };
		for (int i = 0; i < types.length; i++) {
			// A fixed type ignores the offsets set above.
			tracker.type = types[i];
			tracker.update();
			assertEquals(fixed[i], tracker.phase);
		}
		// The last fixed type, always sunset, leaves sunsetLevel at exactly 1.
		assertEquals(1.0f, tracker.sunsetLevel, 0);
	}

	@Test
	public void currentPhaseMapsTheLitFractionToAMoonFrame() {
		MountainProLiveWallpaper service = Robolectric.setupService(MountainProLiveWallpaper.class);
		SharedPreferences settings = service.getSharedPreferences(MountainProLiveWallpaper.PREFERENCES_FILE, 0);
		SharedPreferences stored = service.getSharedPreferences("MPLWP", 0);
		Renderer renderer = new Renderer(service, settings);
		// Creating the surface with a recorded GL sets up the world whose moonFrame is read below.
		renderer.onSurfaceCreated(DeviceGL.create(), null);
		renderer.moonSunInfo = new MoonSunInfo(service, "any");

		String[] phases = { "waxing", "waning", "waxing", "waning", "waxing" };
		float[] fractions = { 0.5f, 0.5f, 0.2f, 0.8f, 0.05f };
		int[] frames = { World.MOON_FIRST_QUARTER, World.MOON_LAST_QUARTER, World.MOON_WAXING_CRESCENT, World.MOON_WANING_GIBBOUS, World.MOON_NEW };
		for (int i = 0; i < frames.length; i++) {
			// updatePreferences reads the moon's phase and lit fraction from the MPLWP file.
			stored.edit().putString("moon_phase", phases[i]).putFloat("moon_illuminated_fraction", fractions[i]).commit();
			renderer.updatePreferences();
			assertEquals(phases[i] + " " + fractions[i], frames[i], renderer.world.moonFrame);
		}
		// A phase picked in the settings wins over the real moon.
		settings.edit().putString("moonTracker", String.valueOf(World.MOON_FULL)).commit();
		// A phase chosen in the settings replaces the stored real one.
		renderer.updatePreferences();
		assertEquals(World.MOON_FULL, renderer.world.moonFrame);
	}
}
