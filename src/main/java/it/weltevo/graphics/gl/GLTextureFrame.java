/*
 * Maps a pixel rectangle of a GLTexture onto a quad. The texture coordinates are fixed at
 * construction, while the quad's on-screen size can change later, which rebuilds only the vertex
 * buffer. GLRenderer reads vertexBuffer, textureBuffer and indexBuffer directly to draw it.
 */
package it.weltevo.graphics.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLTextureFrame {

	public GLTexture surface;
	public FloatBuffer vertexBuffer;							//Vertices of our surface
	public FloatBuffer textureBuffer;							//Texture coordinates of our surface
	public final float[] vertices = new float[] {0,0,0, 0,0,0, 0,0,0, 0,0,0};
	public float[] texture = new float[] {0,0, 0,1, 1,0, 1,1};
	public byte[] indices = new byte[] {0,1,2, 1,2,3};	
	public ByteBuffer indexBuffer;	
	
	public float width;
	public float height;
	public float sWidth;
	public float sHeight;
	
	public GLTextureFrame(GLTexture sur, float x, float y, float w, float h) {
		surface = sur;
		width = w;
		height = h;
		
		// The pixel rectangle is divided by the texture size. For a 256x128 surface with x=64,
		// y=32, w=32, h=16, u runs from 0.25 to 0.375 and v from 0.25 to 0.375, listed in the same
		// corner order as the vertices.
		texture[0] = x / sur.getWidth();
		texture[1] = y / sur.getHeight();
		
		texture[2] = x / sur.getWidth() + w / sur.getWidth();
		texture[3] = y / sur.getHeight();
		
		texture[4] = x / sur.getWidth();
		texture[5] = y / sur.getHeight() + h / sur.getHeight();
		
		texture[6] = x / sur.getWidth() + w / sur.getWidth();
		texture[7] = y / sur.getHeight() + h / sur.getHeight();	
		
		sWidth = width;
		sHeight = height;
		
		createVertexBuffer();
		createTextureBuffer();
		createIndexBuffer();
	}

	public float getWidth() {
		return sWidth;
	}

	public float getHeight() {
		return sHeight;
	}
	
	public float getOriginalWidth() {
		return width;
	}

	public float getOriginalHeight() {
		return height;
	}
		
	/**
	 * Scale always applies to the original size, so calling scale(2) twice still gives twice the
	 * size, not four times.
	 */
	public void scale(float scale) {
		sWidth = width * scale;
		sHeight = height * scale;
		createVertexBuffer();
	}
	
	public void setSize(float width, float height) {
		sWidth = width;
		sHeight = height;
		createVertexBuffer();		
	}

	/**
	 * The corners (0,0), (sWidth,0), (0,sHeight) and (sWidth,sHeight) match the texture coordinate
	 * order, and z stays 0 from the initializer. Each call replaces the old buffer with a new
	 * direct one.
	 */
	private void createVertexBuffer() {
		vertices[0] = 0;
		vertices[1] = 0;
		vertices[3] = sWidth;
		vertices[4] = 0;
		vertices[6] = 0;
		vertices[7] = sHeight;			
		vertices[9] = sWidth;
		vertices[10] = sHeight;
		
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
	}
	
	private void createTextureBuffer() {
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuf.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
	}
	
	private void createIndexBuffer() {
		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}
	
}
