package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL context, compiled ahead of android-all on the test class path:
 * EGL10's constants build one, and the real one loads GLImpl's native code. Its GL is the stand-in
 * standin.device.DeviceGL.
 */
public class EGLContextImpl extends EGLContext {
	long mEGLContext;
	private GL mGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
		mGLContext = standin.device.DeviceGL.create();
	}

	@Override
	public GL getGL() {
		return mGLContext;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(mEGLContext);
	}
}
