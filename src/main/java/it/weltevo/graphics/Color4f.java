/*
 * Holds an RGBA colour in four public float fields that callers read and write directly; the copy
 * constructor takes them from another colour.
 */
package it.weltevo.graphics;

/**
 * RGBA colour, each component in the range [0,1].
 */
public class Color4f {
	public float red;
	public float green;
	public float blue;
	public float alpha;

	public Color4f() {
	}

	public Color4f(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}

	public Color4f(Color4f color) {
		this(color.red, color.green, color.blue, color.alpha);
	}
}
