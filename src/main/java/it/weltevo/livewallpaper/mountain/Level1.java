/*
 * Draws one wide background strip cut from the shared texture, panned horizontally by offset, at a
 * vertical position fixed in init. In portrait that position depends on renderer.level2, so level2
 * must exist before init runs.
 */
package it.weltevo.livewallpaper.mountain;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;

import javax.microedition.khronos.opengles.GL10;

public class Level1 {
	public final static int BACKGROUND_X = 0;
	public final static int BACKGROUND_Y = 693;
	public final static int BACKGROUND_WIDTH = 550;
	public final static int BACKGROUND_HEIGHT = 200;
	public GLTextureFrame background;
	private Renderer renderer;
	private GLTexture texture;
	private int width;
	private float backgroundY;

	public Level1(Renderer renderer) {
		this.renderer = renderer;
		this.texture = renderer.texture;
	}
	
	public void init(int width, int height) {
		this.width = width;
		background = new GLTextureFrame(texture, BACKGROUND_X, BACKGROUND_Y, BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
		background.scale(renderer.scale);
		if(renderer.world.landscape) {
			// Integer division: height 1000 gives 142.
			backgroundY = height / 7;
		}
		else backgroundY = height - getPositionH(height);
	}
	
	public void updateWorld(long delta) {
		
	}
	
	public void draw(GL10 gl, float offset) {
		// Offset 0 aligns the strip's left edge with the screen and offset 1 its right edge. A
		// 1100-wide strip on a 480 screen gives x from 0 to -620.
		float cx = -(background.getWidth() - width) * offset;
		renderer.drawFrame(gl, background, cx, backgroundY);
	}
	
	public float getPositionH(int height) {
		// Adds 15% of the scaled strip height to level2's value.
		return renderer.level2.getPositionH(height) + BACKGROUND_HEIGHT * renderer.scale * 0.15f;
	}

}
