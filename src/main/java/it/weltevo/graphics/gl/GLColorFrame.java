/*
 * Builds a flat rectangle of width w and height h whose four corners each carry their own RGBA
 * color. The vertex, color and index data live in direct native-order buffers that
 * GLRenderer.drawColorFrame hands to OpenGL as pointers. The constructor fills all three buffers
 * once. setColor later rewrites only the color buffer in place, so a frame can be recolored
 * without reallocating.
 */
package it.weltevo.graphics.gl;

import it.weltevo.graphics.Color4f;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLColorFrame {
	
	public FloatBuffer vertexBuffer;							//Vertices of our color quad
	public FloatBuffer colorBuffer;							//Colors of our color quad
	public final float[] vertices = new float[] {0,0,0, 0,0,0, 0,0,0, 0,0,0};
	/**
	 * Two triangles, 0-1-2 and 1-2-3, share the diagonal and together cover the quad.
	 */
	public byte[] indices = new byte[] {0,1,2, 1,2,3};
	public ByteBuffer indexBuffer;	
	public float[] colors = new float[4*4];			//red,green,blue,alpha
	public float width;
	public float height;
	
	public GLColorFrame(float w, float h, Color4f topLeft, Color4f topRight, Color4f bottomLeft, Color4f bottomRight) {
		width = w;
		height = h;
		
		vertices[0] = 0;
		vertices[1] = h;
		vertices[2] = 0;
		
		vertices[3] = w;
		vertices[4] = h;
		vertices[5] = 0;
		
		vertices[6] = 0;
		vertices[7] = 0;
		vertices[8] = 0;
		vertices[9] = w;
		
		vertices[10] = 0;
		vertices[11] = 0;
	
		// The corners end up as vertex 0 at (0,0), 1 at (w,0), 2 at (0,h) and 3 at (w,h). The
		// colors below follow the same order, so with y growing downward, as in enable2D's
		// orthographic view, topLeft lands at (0,0).
		vertices[0] = 0;
		vertices[1] = 0;
		vertices[2] = 0;
		
		vertices[3] = w;
		vertices[4] = 0;
		vertices[5] = 0;
		
		vertices[6] = 0;
		vertices[7] = h;
		vertices[8] = 0;
		vertices[9] = w;
		vertices[10] = h;
		vertices[11] = 0;
		
		// OpenGL reads pointer memory outside the Java heap, so the storage must be direct and in
		// native order; the size is 12 floats times 4 bytes.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		colors[0] = topLeft.red;
		colors[1] = topLeft.green;
		colors[2] = topLeft.blue;
		colors[3] = topLeft.alpha;
		
		colors[4] = topRight.red;
		colors[5] = topRight.green;
		colors[6] = topRight.blue;
		colors[7] = topRight.alpha;
		
		colors[8] = bottomLeft.red;
		colors[9] = bottomLeft.green;
		colors[10] = bottomLeft.blue;
		colors[11] = bottomLeft.alpha;
		
		colors[12] = bottomRight.red;
		colors[13] = bottomRight.green;
		colors[14] = bottomRight.blue;
		colors[15] = bottomRight.alpha;
		
		byteBuf = ByteBuffer.allocateDirect(colors.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		colorBuffer = byteBuf.asFloatBuffer();
		colorBuffer.put(colors);
		colorBuffer.position(0);
		
		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		indexBuffer.position(0);		
	}
	
	public void setColor( Color4f topLeft, Color4f topRight, Color4f bottomLeft, Color4f bottomRight ) {
		colors[0] = topLeft.red;
		colors[1] = topLeft.green;
		colors[2] = topLeft.blue;
		colors[3] = topLeft.alpha;
		
		colors[4] = topRight.red;
		colors[5] = topRight.green;
		colors[6] = topRight.blue;
		colors[7] = topRight.alpha;
		
		colors[8] = bottomLeft.red;
		colors[9] = bottomLeft.green;
		colors[10] = bottomLeft.blue;
		colors[11] = bottomLeft.alpha;
		
		colors[12] = bottomRight.red;
		colors[13] = bottomRight.green;
		colors[14] = bottomRight.blue;
		colors[15] = bottomRight.alpha;
		
		// put writes from position 0 over the old 16 floats, and resetting the position lets
		// OpenGL read from the start again.
		colorBuffer.put(colors);
		colorBuffer.position(0);
	}
	
	public float getWidth() {
		return width;
	}
	
	/**
	 * Only the field changes; the vertex buffer keeps the size given to the constructor.
	 */
	public void setWidth(float w) {
		width = w;
	}
	
	public float getHeight() {
		return height;
	}

	public void setHeight(float h) {
		height = h;	
	}
}
