package standin;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.device.DeviceEGL;
import standin.device.DeviceGL;

/**
 * Stand-in for the device's texture upload (GLUtils' native part): the bitmap's size goes to the
 * texture bound in the GL stand-in that is current.
 */
@Implements(GLUtils.class)
public class ShadowGLUtils {

	@Implementation
	protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
		if (bitmap.isRecycled()) {
			throw new IllegalArgumentException("bitmap is recycled");
		}
		DeviceGL gl = ((DeviceEGL) EGLContext.getEGL()).currentGL();
		// Without a current context the upload goes nowhere, as on a device.
		if (gl != null) {
			gl.texImage2D(bitmap.getWidth(), bitmap.getHeight());
		}
	}
}
