/*
 * Holds a fixed number of texture frames and draws the one at currentFrame through the shared
 * GLRenderer. It is placed at x, y and rotated by rotate degrees around the offset rotatePX,
 * rotatePY.
 */
package it.weltevo.graphics.gl;

import javax.microedition.khronos.opengles.GL10;

public class GLSprite {
	
	protected GLRenderer renderer;
	protected GLTextureFrame frame[];
	public int currentFrame;
	public float rotate;
	public float rotatePX, rotatePY;
	public float x, y;
	
	public GLSprite(GLRenderer rend, int numFrame) {
		renderer = rend;
		frame = new GLTextureFrame[numFrame];
		currentFrame = 0;
	}
	
	public void addFrame(int index, GLTexture surface, float x, float y, float width, float height) {
		if( index < frame.length )
			frame[index] = new GLTextureFrame(surface, x, y, width, height);
	}
	
	public void update(long elapsed) {
		
	}
	
	public void scale(float scale) {		
		for(int i = 0; i < frame.length; i++)
			frame[i].scale(scale);
	}
	
	
	public void draw(GL10 gl) {

		// A negative currentFrame hides the sprite; the slot it names must already have been
		// filled by addFrame.
		if( currentFrame >= 0 ) {
			renderer.drawFrame(gl, frame[currentFrame], x, y, rotate, rotatePX, rotatePY);		
		}
	}

}
