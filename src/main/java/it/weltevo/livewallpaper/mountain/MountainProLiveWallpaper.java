/*
 * Runs an Android live wallpaper whose engine does all EGL and rendering work on one single-thread
 * executor. Surface creation, resizing, offset changes, settings changes and teardown are posted
 * there as commands, so they run in posting order. The renderer and EGL objects are read only
 * inside those commands, apart from the double-tap handler's read of the renderer. Surface
 * creation builds the EGL context and a fresh Renderer. A self-reposting draw command then paints
 * about every 25 ms while the wallpaper is visible, and refreshes moon and sun data when it is
 * more than four hours old. The service opens the preferences file once, and each engine listens
 * for changes to it.
 */
package it.weltevo.livewallpaper.mountain;

import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import it.weltevo.graphics.gl.EGLConfigHelper;
import it.weltevo.utility.geoastroapi.MoonSunInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class MountainProLiveWallpaper extends WallpaperService {

	/**
	 * Passed to MoonSunInfo when a new renderer has no instance yet.
	 */
	private static final String authCode = "YOUR_MOONSUNINFO_AUTH_CODE";
	/**
	 * 4 × 3600 × 1000 = 14,400,000 ms.
	 */
	private static final long UPDATE_INTERVAL = 4 * 3600 * 1000L; // ogni 4 ore
	/**
	 * A service field, so every engine of this service shares one refresh timestamp.
	 */
	private long lastMoonSunInfoUpdate;
	
	public static final String PREFERENCES_FILE = "moon-pro-pref";
	private SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		// Mode 0 is MODE_PRIVATE. Engines are created after this, and their constructors register
		// on this object.
		prefs = getSharedPreferences(PREFERENCES_FILE, 0);
	
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new ParallaxEngine();
	}

	public class ParallaxEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * One thread, so commands never overlap and run in the order posted.
		 */
		private ExecutorService drawExecutor;
		private Runnable drawCommand;
		/**
		 * The time the previous frame was scheduled for, not when it finished. This lets the
		 * pacing below catch up after slow frames.
		 */
		private long lastTime;

		private Renderer renderer;

		private EGL10 egl;
		private GL10 gl;
		private EGLDisplay glDisplay;
		private EGLSurface glSurface;
		private EGLContext glContext;
		/**
		 * 25 ms per frame, which FPS expresses as 40 frames per second.
		 */
		private static final int DELTA_TIME = 25;
		private static final float FPS = 1000f / DELTA_TIME;
		private GestureDetector gestureDetector;
		
		

		ParallaxEngine() {
			super();
			prefs.registerOnSharedPreferenceChangeListener(this);
			// Double-taps launch a Level3 sky lantern at the touch point. This runs on the UI
			// thread, and the null check covers taps before the surface-created command has built
			// the renderer.
			gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
				
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					if(renderer != null) {
						renderer.level3.skyLantern.launchesSkyLantern(e.getX(), e.getY());
					}
					return true;
				}
				
			});
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			setTouchEventsEnabled(true);
			// Created here so it exists before any surface callback posts to it.
			drawExecutor = Executors.newSingleThreadExecutor();
			drawCommand = new Runnable() {

				@Override
				public void run() {
					if(System.currentTimeMillis()-lastMoonSunInfoUpdate>UPDATE_INTERVAL) {
						renderer.moonSunInfo.update();
						lastMoonSunInfoUpdate = System.currentTimeMillis();
					}
					renderer.onDrawFrame(gl);
					egl.eglSwapBuffers(glDisplay, glSurface);

					// The loop reposts only while visible and while the context is not lost.
					// Otherwise it stops until `onVisibilityChanged(true)` posts it again.
					if (isVisible() && egl.eglGetError() != EGL11.EGL_CONTEXT_LOST) {
						try {
							now = System.currentTimeMillis();
							// Example: lastTime 1000, now 1010 gives a pause of 15 ms and a new
							// lastTime of 1025. After a 40 ms frame, now 1040 gives −15, so there
							// is no sleep and lastTime is 1025, keeping a fixed 25 ms schedule.
							pauseTime = DELTA_TIME - now + lastTime;
							lastTime = now + pauseTime;
							if (pauseTime > 0) {
								Thread.sleep(pauseTime);
							}
							drawExecutor.execute(drawCommand);
						} catch (Exception e) {
						}
					}
				}
			};
		}

		@Override
		public void onDestroy() {
			// Queued commands, including surface teardown, still run. A repost after this is
			// rejected, and the catch around execute absorbs it. Settings changes no longer reach
			// this engine.
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			drawExecutor.shutdown();
			super.onDestroy();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);

			if (visible) {
				// Resetting the timestamp stops time spent hidden from turning into a run of
				// unpaced catch-up frames.
				lastTime = System.currentTimeMillis();
				drawExecutor.execute(drawCommand);
			}
		}

		/**
		 * Used only inside the draw command, on the executor thread.
		 */
		long now, pauseTime;

		@Override
		public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

			super.onSurfaceChanged(holder, format, width, height);

			// Posted behind the surface-created command, so the renderer already exists when it
			// resizes.
			Runnable surfaceChangedCommand = new Runnable() {

				@Override
				public void run() {
					renderer.onSurfaceChanged(gl, width, height);
					
					

				}
			};
			drawExecutor.execute(surfaceChangedCommand);
		}

		@Override
		public void onSurfaceCreated(final SurfaceHolder holder) {

			super.onSurfaceCreated(holder);

			Runnable surfaceCreatedCommand = new Runnable() {

				@Override
				public void run() {
					egl = (EGL10) EGLContext.getEGL();
					glDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

					int glVer[] = new int[2];
					egl.eglInitialize(glDisplay, glVer);
					System.out.println(glVer);

					// (int r,int g,int b,int a,int Depth,int Stencil)
					EGLConfigHelper helper = new EGLConfigHelper(4, 4, 4, 0, 0, 0);
					// The first try is a 4-4-4 colour config with no depth. If no window surface
					// results, it falls back to 5-6-5 with a 16-bit depth buffer, then to 5-5-5
					// with a 16-bit depth buffer. Each fallback destroys the previous context
					// before creating the next, and if all three fail a RuntimeException is thrown
					// on the draw thread.
					EGLConfig eglConfig = helper.getDefaultEGLConfig(egl, glDisplay);
					glContext = egl.eglCreateContext(glDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, null);

					// Obtain a EGL window surface
					glSurface = createWindowSurface(egl, glDisplay, eglConfig, holder);
					if (glSurface == null || glSurface == EGL10.EGL_NO_SURFACE) {
						eglConfig = helper.getEGLConfigProximity(egl, glDisplay, 5, 6, 5, 0, 16, 0);
						egl.eglDestroyContext(glDisplay, glContext);
						glContext = egl.eglCreateContext(glDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, null);
						glSurface = createWindowSurface(egl, glDisplay, eglConfig, holder);
						if (glSurface == null || glSurface == EGL10.EGL_NO_SURFACE) {
							eglConfig = helper.getEGLConfigProximity(egl, glDisplay, 5, 5, 5, 0, 16, 0);

							egl.eglDestroyContext(glDisplay, glContext);
							glContext = egl.eglCreateContext(glDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, null);
							// Obtain a EGL window surface
							glSurface = createWindowSurface(egl, glDisplay, eglConfig, holder);

							if (glSurface == null || glSurface == EGL10.EGL_NO_SURFACE) {
								throw new RuntimeException("Unsupported device - 001");
							}
						}

					}

					// The context must be current before `getGL` and before the renderer loads its
					// textures.
					if (!egl.eglMakeCurrent(glDisplay, glSurface, glSurface, glContext)) {
						throw new RuntimeException("eglMakeCurrent failed");
					}
					gl = (GL10) glContext.getGL();

					// A new Renderer is built each time a surface is created.
					renderer = new Renderer(MountainProLiveWallpaper.this,prefs);
					// In the wallpaper picker's preview the day phases cycle instead of following the clock.
					renderer.world.isPreview = isPreview();

					renderer.onSurfaceCreated(gl, eglConfig);
					// An existing MoonSunInfo is kept rather than replaced.
					if(renderer.moonSunInfo==null) {
						renderer.moonSunInfo = new MoonSunInfo(getApplicationContext(),authCode);
					}
					// Refreshes immediately and stamps the time, so the draw loop waits a full
					// interval before refreshing again.
					renderer.moonSunInfo.update();
					renderer.updatePreferences();
					lastMoonSunInfoUpdate = System.currentTimeMillis();
				}

			};
			drawExecutor.execute(surfaceCreatedCommand);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			Runnable surfaceDestroyedCommand = new Runnable() {

				@Override
				public void run() {
					// Unbinds the surface and context before destroying them, then releases the
					// display. This runs later on the draw thread, behind any commands already
					// queued.
					egl.eglMakeCurrent(glDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
					egl.eglDestroySurface(glDisplay, glSurface);
					egl.eglDestroyContext(glDisplay, glContext);
					egl.eglTerminate(glDisplay);
				}

			};
			drawExecutor.execute(surfaceDestroyedCommand);

			super.onSurfaceDestroyed(holder);

		}

		@Override
		public void onOffsetsChanged(final float xOffset, final float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

			super.onOffsetsChanged(xOffset, xOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

			Runnable offsetsChangedCommand = new Runnable() {

				@Override
				public void run() {
					// Negative offsets are ignored, and the renderer keeps its last offset.
					if (xOffset >= 0)
						renderer.setOffset(xOffset);

				}
			};
			drawExecutor.execute(offsetsChangedCommand);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Events are passed to the detector after the superclass handles them, so double-taps
			// are recognised.
			gestureDetector.onTouchEvent(event);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
			Runnable preferenceChangedCommand = new Runnable() {

				@Override
				public void run() {
					// Until the surface-created command has run there is no renderer; that command
					// reads the settings itself.
					if (renderer == null)
						return;
					renderer.updatePreferences();
					// A manually set day phase moves Level2's lanterns and balloon to fit the new
					// phase, after the settings are reloaded.
					if(key.equals("dayTracker")) {
						Log.d("BIIO","Fase del giorno impostata manualmente");
						renderer.level2.skyLantern.refreshPosition();
						renderer.level2.balloon.refreshPosition();
					}
				}
			};
			drawExecutor.execute(preferenceChangedCommand);
		}

		/**
		 * Blocks the draw thread until the call returns non-null. A thrown error counts as null
		 * and is retried after 10 ms while the holder's surface is valid; a surface that is gone
		 * gives EGL_NO_SURFACE. EGL_NO_SURFACE is non-null, so it ends the loop and the caller
		 * must check for it.
		 */
		private EGLSurface createWindowSurface(EGL10 egl, EGLDisplay glDisplay, EGLConfig eglConfig, SurfaceHolder holder) {

			EGLSurface eglSurface = null;
			while (eglSurface == null) {
				try {
					eglSurface = egl.eglCreateWindowSurface(glDisplay, eglConfig, holder, null);
				} catch (Throwable t) {
					if (!holder.getSurface().isValid()) {
						eglSurface = EGL10.EGL_NO_SURFACE;
					}
				} finally {
					if (eglSurface == null) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
					}
				}
			}

			return eglSurface;
		}

	}

}
