package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL entry point, compiled ahead of android-all on the test class path:
 * the real one loads native EGL, which is not here. getEGL() hands out the stand-in EGL
 * (standin.device.DeviceEGL).
 */
public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = new standin.device.DeviceEGL();

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
