package it.weltevo.graphics.gl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an EGL configuration by its red, green, blue, alpha, depth and stencil sizes.
 */
public class EGLConfigHelper {
	private int r, g, b, a, depth, stencil;

	public EGLConfigHelper(int r, int g, int b, int a, int depth, int stencil) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		this.depth = depth;
		this.stencil = stencil;
	}

	/**
	 * The first configuration that eglChooseConfig gives for at least the sizes of this helper.
	 */
	public EGLConfig getDefaultEGLConfig(EGL10 egl, EGLDisplay display) {
		int[] attribs = { EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b,
				EGL10.EGL_ALPHA_SIZE, a, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		egl.eglChooseConfig(display, attribs, configs, 1, numConfigs);
		return configs[0];
	}

	/**
	 * Of every configuration of the display, the one whose sizes differ least, summed, from those
	 * given.
	 */
	public EGLConfig getEGLConfigProximity(EGL10 egl, EGLDisplay display, int r, int g, int b, int a, int depth, int stencil) {
		int[] numConfigs = new int[1];
		egl.eglGetConfigs(display, null, 0, numConfigs);
		EGLConfig[] configs = new EGLConfig[numConfigs[0]];
		egl.eglGetConfigs(display, configs, configs.length, numConfigs);

		EGLConfig nearest = null;
		int nearestDistance = Integer.MAX_VALUE;
		for (EGLConfig config : configs) {
			int distance = Math.abs(getAttrib(egl, display, config, EGL10.EGL_RED_SIZE) - r)
					+ Math.abs(getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE) - g)
					+ Math.abs(getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE) - b)
					+ Math.abs(getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) - a)
					+ Math.abs(getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) - depth)
					+ Math.abs(getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) - stencil);
			if (distance < nearestDistance) {
				nearest = config;
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		egl.eglGetConfigAttrib(display, config, attribute, value);
		return value[0];
	}
}
