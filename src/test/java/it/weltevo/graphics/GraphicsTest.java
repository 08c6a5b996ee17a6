/*
 * Tests the graphics helpers against the recorded GL device and EGL: B3D model loading, the Rect3D
 * and GLColorFrame buffers, the moon's frame choice, the FPS counter and EGL configuration choice.
 * Buffers are compared as float arrays, which the floats helper reads.
 */
package it.weltevo.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.weltevo.graphics.gl.EGLConfigHelper;
import it.weltevo.graphics.gl.GLColorFrame;
import it.weltevo.graphics.gl.GLModel;
import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.object.Rect3D;
import it.weltevo.graphics.gl.utils.B3DHelper;
import it.weltevo.graphics.utility.FPSCounter;
import it.weltevo.livewallpaper.mountain.MountainProLiveWallpaper;
import it.weltevo.livewallpaper.mountain.R;
import it.weltevo.livewallpaper.mountain.Renderer;
import it.weltevo.livewallpaper.mountain.sprite.Moon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.DeviceRunner;
import standin.device.DeviceGL;

@RunWith(DeviceRunner.class)
public class GraphicsTest {

	private static float[] floats(FloatBuffer buffer) {
		float[] values = new float[buffer.remaining()];
		// The duplicate shares the contents but has its own position, so reading it leaves the
		// asserted buffer unchanged.
		buffer.duplicate().get(values);
		return values;
	}

	@Test
	public void b3dModelsLoadWithAndWithoutNormals() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The layout that load reads is an object count, then for each object an id and, for
		// vertices, normals and texture coordinates, a count followed by that many triples (pairs
		// for texture). It is written as big-endian ints and floats.
		out.writeInt(2);
		// Object 7: two vertices, two normals, two texture coordinates.
		out.writeInt(7);
		out.writeInt(2);
		for (int i = 0; i < 6; i++) out.writeFloat(i);
		out.writeInt(2);
		for (int i = 0; i < 6; i++) out.writeFloat(10 + i);
		out.writeInt(2);
		for (int i = 0; i < 4; i++) out.writeFloat(20 + i);
		// Object 9: one vertex, no normals, no texture.
		out.writeInt(9);
		out.writeInt(1);
		for (int i = 0; i < 3; i++) out.writeFloat(-i);
		// Zero counts for normals and texture make those buffers null rather than empty, as the
		// asserts below require.
		out.writeInt(0);
		out.writeInt(0);

		GLModel[] models = B3DHelper.load(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(2, models.length);
		assertEquals(7, models[0].id);
		assertEquals(2, models[0].numVerts);
		assertArrayEquals(new float[] { 0, 1, 2, 3, 4, 5 }, floats(models[0].vertexBuffer), 0);
		assertArrayEquals(new float[] { 10, 11, 12, 13, 14, 15 }, floats(models[0].normalBuffer), 0);
		assertArrayEquals(new float[] { 20, 21, 22, 23 }, floats(models[0].textureBuffer), 0);
		assertEquals(9, models[1].id);
		assertArrayEquals(new float[] { 0, -1, -2 }, floats(models[1].vertexBuffer), 0);
		assertNull(models[1].normalBuffer);
		assertNull(models[1].textureBuffer);
	}

	@Test
	public void rect3dBufferHoldsItsCornersInStripOrder() {
		// The expected buffer uses 1 and 3 as x, 4 and then 2 as y, and 5 as z for every corner,
		// with the top pair before the bottom pair.
		Rect3D rect = new Rect3D(1, 2, 3, 4, 5);
		assertTrue(rect.vertexBuffer.isDirect());
		assertEquals(ByteOrder.nativeOrder(), rect.vertexBuffer.order());
		assertEquals(0, rect.vertexBuffer.position());
		assertArrayEquals(new float[] { 1, 4, 5, 3, 4, 5, 1, 2, 5, 3, 2, 5 }, floats(rect.vertexBuffer), 0);
		// create replaces the buffer's contents; the last value, 8, shows that the new array is
		// what the buffer now holds.
		rect.create(new float[] { 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 8 });
		assertEquals(8, floats(rect.vertexBuffer)[11], 0);
	}

	@Test
	public void colorFrameIsDrawnAsAStripOfItsCornerColours() {
		Color4f red = new Color4f(1, 0, 0, 1), green = new Color4f(0, 1, 0, 1), blue = new Color4f(0, 0, 1, 1), clear = new Color4f(0, 0, 0, 0);
		GLColorFrame frame = new GLColorFrame(20, 10, red, green, blue, clear);
		GL10 gl = DeviceGL.create();
		// drawColorFrame needs neither the service nor the settings, so both are null here.
		Renderer renderer = new Renderer(null, null);
		renderer.drawColorFrame(gl, frame, 5, 6);
		// Ends the recorded frame so that quads() and lastFrame() report its calls.
		DeviceGL.of(gl).endFrame();
		DeviceGL.Quad quad = DeviceGL.of(gl).quads().get(0);
		assertEquals(5, quad.x, 0);
		assertEquals(6, quad.y, 0);
		assertEquals(20, quad.width, 0);
		assertEquals(10, quad.height, 0);
		for (DeviceGL.Call call : DeviceGL.of(gl).lastFrame()) {
			if (call.name.equals("glDrawArrays")) {
				assertArrayEquals(new Object[] { GL10.GL_TRIANGLE_STRIP, 0, 4 }, call.args);
			} else if (call.name.equals("glColorPointer")) {
				// args[3] is the colour pointer's buffer: four floats per corner, in the order the
				// colours were given to the constructor.
				assertArrayEquals(new float[] { 1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0 }, floats((FloatBuffer) call.args[3]), 0);
			}
		}
		// setColor rewrites colorBuffer in place; red is now the fourth corner, the last four
		// floats.
		frame.setColor(clear, clear, clear, red);
		assertArrayEquals(new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1 }, floats(frame.colorBuffer), 0);
	}

	@Test
	public void moonShowsTheFrameOfItsLitFraction() {
		MountainProLiveWallpaper service = Robolectric.setupService(MountainProLiveWallpaper.class);
		Renderer renderer = new Renderer(service, null);
		Moon moon = new Moon(renderer, new GLTexture(DeviceGL.create(), service, R.drawable.texture));
		String[] phases = { "waxing", "waxing", "waxing", "waxing", "waning", "waning", "waning", "waning" };
		float[] fractions = { 0.05f, 0.2f, 0.5f, 0.95f, 0.8f, 0.5f, 0.2f, 0.05f };
		// The same fraction gives different frames by phase: waxing 0.5 gives 1, while waning 0.5
		// gives 5. A fraction of 0.05 gives -1 in either phase.
		int[] frames = { -1, 0, 1, 3, 4, 5, 6, -1 };
		for (int i = 0; i < frames.length; i++) {
			moon.setIlluminatedFraction(fractions[i], phases[i]);
			assertEquals(phases[i] + " " + fractions[i], frames[i], moon.currentFrame);
		}
	}

	@Test
	public void fpsCounterGivesTheRateOncePerInterval() throws InterruptedException {
		FPSCounter counter = new FPSCounter(1);
		assertEquals(0, counter.getFPS(), 0);
		Thread.sleep(1050);
		// The window from 1.5 to 2 fits a rate near 2 / 1.05, about 1.9, over the interval slept.
		float fps = counter.getFPS("test");
		assertTrue(String.valueOf(fps), fps > 1.5f && fps <= 2f);
		// Until another interval ends, getFPS keeps returning the rate computed last.
		assertEquals(fps, counter.getFPS(), 0);
	}

	@Test
	public void eglConfigHelperChoosesBySizes() {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		EGLConfigHelper helper = new EGLConfigHelper(8, 8, 8, 8, 0, 0);
		// eglChooseConfig treats the sizes as minimums, so a depth of 24 and a stencil of 8
		// satisfy a request for 0.
		assertArrayEquals(new int[] { 8, 8, 8, 8, 24, 8 }, sizes(egl, display, helper.getDefaultEGLConfig(egl, display)));
		// The nearest of every configuration, not the first that is large enough.
		assertArrayEquals(new int[] { 8, 8, 8, 0, 16, 0 }, sizes(egl, display, helper.getEGLConfigProximity(egl, display, 8, 8, 8, 0, 16, 0)));
		// Asking for 5,5,5 yields 5,6,5: a distance of 1, from green alone, the smallest among the
		// device's configurations.
		assertArrayEquals(new int[] { 5, 6, 5, 0, 16, 0 }, sizes(egl, display, helper.getEGLConfigProximity(egl, display, 5, 5, 5, 0, 16, 0)));
	}

	private static int[] sizes(EGL10 egl, EGLDisplay display, EGLConfig config) {
		// Same order as the helper's constructor arguments, so the arrays compare directly.
		int[] attributes = { EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE,
				EGL10.EGL_STENCIL_SIZE };
		int[] sizes = new int[attributes.length];
		int[] value = new int[1];
		for (int i = 0; i < attributes.length; i++) {
			egl.eglGetConfigAttrib(display, config, attributes[i], value);
			sizes[i] = value[0];
		}
		return sizes;
	}
}
