package standin.device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1 (a renderer is not rebuilt here): no pixel is drawn. It
 * hands out texture names, keeps the size of each texture uploaded, and keeps every call of the
 * last complete frame with its arguments.
 */
public class DeviceGL implements InvocationHandler {

	public static class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args == null ? new Object[0] : args;
		}
	}

	/**
	 * A quad of a frame: where its matrix was first translated to after glPushMatrix, its drawn
	 * size (glScalef included), and the atlas pixel of its first texture coordinate (-1 when untextured).
	 */
	public static class Quad {
		public final float x, y, width, height;
		public final int atlasX, atlasY;

		Quad(float x, float y, float width, float height, int atlasX, int atlasY) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.atlasX = atlasX;
			this.atlasY = atlasY;
		}

		@Override
		public String toString() {
			return String.format("(%.0f,%.0f %.0fx%.0f atlas %d,%d)", x, y, width, height, atlasX, atlasY);
		}
	}

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(DeviceGL.class.getClassLoader(), new Class<?>[] { GL10.class }, new DeviceGL());
	}

	public static DeviceGL of(Object gl) {
		return (DeviceGL) Proxy.getInvocationHandler(gl);
	}

	/** Texture name to its uploaded width and height. */
	public final Map<Integer, int[]> textures = new ConcurrentHashMap<Integer, int[]>();
	private int nextTexture = 1;
	private int boundTexture;
	private List<Call> frame = new ArrayList<Call>();
	private List<Call> lastFrame = new ArrayList<Call>();
	private int frames;

	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class) {
			return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "DeviceGL";
		}
		if (name.equals("glGenTextures")) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[(Integer) args[2] + i] = nextTexture++;
			}
		} else if (name.equals("glBindTexture")) {
			boundTexture = (Integer) args[1];
		}
		frame.add(new Call(name, args));
		Class<?> type = method.getReturnType();
		return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
	}

	/** Called by ShadowGLUtils for the texture bound now. */
	public synchronized void texImage2D(int width, int height) {
		textures.put(boundTexture, new int[] { width, height });
	}

	public synchronized void endFrame() {
		lastFrame = frame;
		frame = new ArrayList<Call>();
		frames++;
	}

	public synchronized int frames() {
		return frames;
	}

	public synchronized List<Call> lastFrame() {
		return lastFrame;
	}

	/** The quads that the last complete frame drew, in drawing order. */
	public List<Quad> quads() {
		List<Quad> quads = new ArrayList<Quad>();
		float x = 0, y = 0, scale = 1;
		int bound = 0;
		boolean translated = false, textured = false;
		FloatBuffer vertices = null, texture = null;
		for (Call call : lastFrame()) {
			if (call.name.equals("glPushMatrix")) {
				translated = false;
				scale = 1;
			} else if (call.name.equals("glTranslatef") && !translated) {
				x = (Float) call.args[0];
				y = (Float) call.args[1];
				translated = true;
			} else if (call.name.equals("glScalef")) {
				scale = (Float) call.args[0];
			} else if (call.name.equals("glBindTexture")) {
				bound = (Integer) call.args[1];
			} else if (call.name.matches("gl(En|Dis)able") && (Integer) call.args[0] == GL10.GL_TEXTURE_2D) {
				textured = call.name.equals("glEnable");
			} else if (call.name.equals("glVertexPointer")) {
				vertices = (FloatBuffer) call.args[3];
			} else if (call.name.equals("glTexCoordPointer")) {
				texture = (FloatBuffer) call.args[3];
			} else if (call.name.equals("glDrawElements") || call.name.equals("glDrawArrays")) {
				int[] size = textured ? textures.get(bound) : null;
				quads.add(new Quad(x, y, vertices.get(9) * scale, vertices.get(10) * scale,
						size == null ? -1 : Math.round(texture.get(0) * size[0]), size == null ? -1 : Math.round(texture.get(1) * size[1])));
			}
		}
		return quads;
	}
}
