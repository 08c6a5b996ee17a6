package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import it.weltevo.livewallpaper.mountain.MountainProLiveWallpaper;
import it.weltevo.livewallpaper.mountain.Preferences;
import it.weltevo.livewallpaper.mountain.Renderer;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGLContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.device.DeviceEGL;
import standin.device.DeviceGL;

/**
 * Stand-in for Android's wallpaper system, under Robolectric: it creates the wallpaper service and
 * its engine, and gives the engine what the system gives it (a surface and its sizes, visibility,
 * the preview flag, home-screen offsets and touches). It also plays the device's last known place
 * and the user's picks on the settings screen.
 */
public class WallpaperHost {
	public final MountainProLiveWallpaper service;
	public final WallpaperService.Engine engine;
	private final ShadowWallpaperEngine system;
	private final SurfaceHolder holder;
	private long touchTime;

	public WallpaperHost(boolean preview) {
		service = Robolectric.setupService(MountainProLiveWallpaper.class);
		engine = service.onCreateEngine();
		system = Shadow.extract(engine);
		system.preview = preview;
		holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
	}

	/** The device's last known place, as its network location provider reports it. */
	public static void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/** Opens the settings screen, taps a list row and picks an item of its dialog; returns the item's label. */
	public static CharSequence pick(int row, int item) {
		Robolectric.buildActivity(Preferences.class).setup().get().findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence label = (CharSequence) dialog.getListView().getAdapter().getItem(item);
		shadowOf(dialog).clickOnItem(item);
		return label;
	}

	public void resize(int width, int height) {
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
	}

	public void setVisible(boolean visible) {
		system.visible = visible;
		engine.onVisibilityChanged(visible);
	}

	/** xOffset runs from 0, the first home screen, to 1, the last. */
	public void scroll(float xOffset) {
		engine.onOffsetsChanged(xOffset, 0.5f, 0.25f, 0f, 0, 0);
	}

	/** Two taps 90 ms apart at one point. */
	public void doubleTap(float x, float y) {
		touchTime += 1000;
		touch(MotionEvent.ACTION_DOWN, x, y, 0, 0);
		touch(MotionEvent.ACTION_UP, x, y, 0, 10);
		touch(MotionEvent.ACTION_DOWN, x, y, 100, 100);
		touch(MotionEvent.ACTION_UP, x, y, 100, 110);
	}

	private void touch(int action, float x, float y, long down, long at) {
		MotionEvent event = MotionEvent.obtain(touchTime + down, touchTime + at, action, x, y, 0);
		engine.onTouchEvent(event);
		event.recycle();
	}

	/** Waits, at most 10 s, for count more frames of the current GL, and returns that GL. */
	public DeviceGL awaitFrames(int count) throws InterruptedException {
		DeviceEGL egl = (DeviceEGL) EGLContext.getEGL();
		int first = -1;
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			DeviceGL gl = egl.currentGL();
			if (gl != null && first < 0) {
				first = gl.frames();
			}
			if (gl != null && gl.frames() >= first + count) {
				return gl;
			}
		}
		throw new IllegalStateException("the wallpaper drew no frames");
	}

	/** The engine's renderer, which the engine keeps to itself. */
	public Renderer renderer() throws ReflectiveOperationException {
		Field renderer = engine.getClass().getDeclaredField("renderer");
		renderer.setAccessible(true);
		return (Renderer) renderer.get(engine);
	}

	/** Hides the wallpaper, takes its surface away, and waits for the engine to let go of GL. */
	public void close() throws InterruptedException {
		setVisible(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		service.onDestroy();
		DeviceEGL egl = (DeviceEGL) EGLContext.getEGL();
		for (long end = System.currentTimeMillis() + 10000; egl.currentGL() != null && System.currentTimeMillis() < end;) {
			Thread.sleep(5);
		}
	}
}
