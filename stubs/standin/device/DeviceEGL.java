/*
 * Hands the code under test an EGL10 with one display and three fixed configurations; contexts are
 * numbered from 1, and the context and draw surface last made current are what currentGL and
 * eglSwapBuffers use.
 */
package standin.device;

import com.google.android.gles_jni.EGLContextImpl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL (a renderer is not rebuilt here): one display offering a few
 * configurations with their sizes, contexts whose GL is a DeviceGL, and window surfaces. Each
 * eglSwapBuffers closes a frame of the GL that is current.
 */
public class DeviceEGL implements EGL10 {

	/** The attributes that each configuration sizes, in the order of CONFIG_SIZES' columns. */
	private static final int[] SIZE_ATTRIBUTES = { EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE,
			EGL_DEPTH_SIZE, EGL_STENCIL_SIZE };
	private static final int[][] CONFIG_SIZES = { { 5, 6, 5, 0, 16, 0 }, { 8, 8, 8, 8, 24, 8 }, { 8, 8, 8, 0, 16, 0 } };

	private static class Config extends EGLConfig {
		final int[] sizes;

		Config(int[] sizes) {
			this.sizes = sizes;
		}

		int get(int attribute) {
			for (int i = 0; i < SIZE_ATTRIBUTES.length; i++) {
				if (SIZE_ATTRIBUTES[i] == attribute) {
					return sizes[i];
				}
			}
			return 0;
		}
	}

	private final EGLDisplay display = new EGLDisplay() {
	};
	private final Config[] configs = new Config[CONFIG_SIZES.length];
	private long nextContext = 1;
	private volatile EGLContextImpl current;
	private volatile EGLSurface currentSurface = EGL_NO_SURFACE;

	public DeviceEGL() {
		for (int i = 0; i < configs.length; i++) {
			configs[i] = new Config(CONFIG_SIZES[i]);
		}
	}

	/** The GL of the context made current last, null when none is. */
	public DeviceGL currentGL() {
		EGLContextImpl context = current;
		return context == null ? null : DeviceGL.of(context.getGL());
	}

	/** Configurations whose sizes are at least those asked for, in the order offered. */
	public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
		int found = 0;
		for (Config config : this.configs) {
			boolean fits = true;
			// Attributes without a size here read as 0, so any positive request for one matches no
			// configuration, and the matches are not sorted as EGL sorts them.
			for (int i = 0; attribList[i] != EGL_NONE; i += 2) {
				fits &= config.get(attribList[i]) >= attribList[i + 1];
			}
			if (fits) {
				if (configs != null && found < configSize) {
					configs[found] = config;
				}
				found++;
			}
		}
		numConfig[0] = configs == null ? found : Math.min(found, configSize);
		return true;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
		numConfig[0] = configs == null ? this.configs.length : Math.min(configSize, this.configs.length);
		if (configs != null) {
			System.arraycopy(this.configs, 0, configs, 0, numConfig[0]);
		}
		return true;
	}

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		value[0] = ((Config) config).get(attribute);
		return true;
	}

	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return display;
	}

	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		majorMinor[0] = 1;
		majorMinor[1] = 0;
		return true;
	}

	public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
		return new EGLContextImpl(nextContext++);
	}

	/** A holder whose surface is gone (released) is refused with an exception, as on a device. */
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
		if (nativeWindow != null && !surfaceValid(nativeWindow)) {
			throw new IllegalArgumentException("the holder's surface is not valid");
		}
		return nativeWindow == null ? EGL_NO_SURFACE : new EGLSurface() {
		};
	}

	/** SurfaceHolder.getSurface().isValid(), called by reflection: android's classes live in the sandbox. */
	private static boolean surfaceValid(Object holder) {
		try {
			Object surface = Class.forName("android.view.SurfaceHolder", false, holder.getClass().getClassLoader())
					.getMethod("getSurface").invoke(holder);
			return (Boolean) surface.getClass().getMethod("isValid").invoke(surface);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
		return new EGLSurface() {
		};
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
		return new EGLSurface() {
		};
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		current = context.equals(EGL_NO_CONTEXT) ? null : (EGLContextImpl) context;
		currentSurface = draw;
		return true;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		DeviceGL gl = currentGL();
		if (gl == null || surface != currentSurface) {
			return false;
		}
		gl.endFrame();
		return true;
	}

	/**
	 * Always EGL_SUCCESS, even after a call here returned false, whereas EGL reports the last
	 * error.
	 */
	public int eglGetError() {
		return EGL_SUCCESS;
	}

	public EGLContext eglGetCurrentContext() {
		EGLContextImpl context = current;
		return context == null ? EGL_NO_CONTEXT : context;
	}

	public EGLDisplay eglGetCurrentDisplay() {
		return current == null ? EGL_NO_DISPLAY : display;
	}

	public EGLSurface eglGetCurrentSurface(int readdraw) {
		return currentSurface;
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
		return true;
	}

	/**
	 * Fills nothing and fails, where EGL gives the attribute asked for.
	 */
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		return false;
	}

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		return false;
	}

	public String eglQueryString(EGLDisplay display, int name) {
		return name == EGL_VENDOR ? "stand-in" : "";
	}

	public boolean eglReleaseThread() {
		return true;
	}

	public boolean eglWaitGL() {
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}
}
