/*
 * Reuses one shooting star. launch picks a random start, angle and wait time. Each update slides
 * it back along its angle by V, fades alpha in to 0.8, then fades it out to zero. Once invisible,
 * offset counts updates until maxOffset and then launch runs again. draw renders the textured quad
 * with its own push and pop of the matrix, only at night and only when the option is on.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;
import it.weltevo.livewallpaper.mountain.World;
import it.weltevo.utility.geoastroapi.DayTracker;

import javax.microedition.khronos.opengles.GL10;

public class FallingStars {

	/**
	 * Per-update steps: the fade-in takes three updates (0.3, 0.6, then 0.9 clamped to 0.8) and
	 * the fade-out two (0.3, then -0.2 clamped to 0).
	 */
	private static final float V = 8.0f;
	private static final float V_SHOW = 0.3f;
	private static final float V_HIDE = 0.5f;

	private Renderer renderer;
	private GLTexture texture;
	private GLTextureFrame textureFrame;
	private float width;
	private float height;

	private World world;
	private float x;
	private float y;
	private double cos;
	private double sin;
	private float alpha;
	private boolean show;
	private float offset;
	private float maxOffset;
	private double rot;
	private float deltaD;

	public FallingStars(Renderer renderer, GLTexture texture, float width, float height) {
		this.renderer = renderer;
		world = renderer.world;
		this.texture = texture;
		this.width = width;
		this.height = height;
		textureFrame = new GLTextureFrame(texture, 144, 875, 119, 13);
		launch();
	}

	public void update(long timeElapsed) {
		// Keeps decreasing during the wait too, but alpha is 0 then.
		deltaD = deltaD - V;
		if (show) {
			alpha = alpha + V_SHOW;
			if (alpha > 0.80f) {
				alpha = 0.80f;
				show = false;
			}
		} else {
			alpha = alpha - V_HIDE;
			if (alpha < 0.0f) {
				alpha = 0.0f;
				// Counts updates at zero alpha; maxOffset of 60 to 100 is about 2.4 to 4 s at one
				// update per 40 ms.
				offset += 1.0f;
				if (offset >= maxOffset) {
					launch();
				}
			}
		}
	}

	public void draw(GL10 gl) {
		// Only drawn at night
		if (!world.showFallingStars || world.dayTracker.phase != DayTracker.DAYPHASE_NIGHT) {
			return;
		}
		// The fade is applied as the alpha of the current colour.
		renderer.addColor(gl, 1f, 1f, 1f, alpha);
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		// Moves along the angle's unit vector by the negative deltaD: with rot = -90, cos 0 and
		// sin -1, deltaD = -8 translates by (0, 8).
		gl.glTranslatef((float) (deltaD * cos), (float) (deltaD * sin), 0);
		// Turns the streak to the same angle as its path.
		gl.glRotatef((float) rot, 0, 0, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getTextureId());
		gl.glFrontFace(GL10.GL_CW);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, textureFrame.vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureFrame.textureBuffer);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDrawElements(GL10.GL_TRIANGLES, textureFrame.indices.length, GL10.GL_UNSIGNED_BYTE, textureFrame.indexBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}

	private void launch() {
		// The -30 and +30 cancel, so x falls in [0, width).
		x = ((float) (Math.random() * width - 30.0) + 30.0f);
		// Starts in the top quarter band, from 60 up to 60 + height / 4.
		y = ((float) (Math.random() * height / 4) + 60.0f);
		alpha = 0;
		show = true;
		// The angle lies in (-150, -25] degrees.
		rot = -25.0f - (float) (Math.random() * 125.0);
		offset = 0;
		deltaD = 0;
		double rad = Math.toRadians(rot);
		cos = Math.cos(rad);
		sin = Math.sin(rad);
		maxOffset = 60.0f + (float) (Math.random() * 40.0);
	}

}
