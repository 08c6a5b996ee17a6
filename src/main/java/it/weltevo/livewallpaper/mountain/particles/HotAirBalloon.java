package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;
import it.weltevo.livewallpaper.mountain.World;
import it.weltevo.utility.geoastroapi.DayTracker;

import javax.microedition.khronos.opengles.GL10;

public class HotAirBalloon {
	
	public boolean isVisibile = true;

	/**
	 * Gap between updates, in ms, beyond which the balloon is placed afresh.
	 */
	private static final long TICK_TO_RESTART = 5000;
	/**
	 * At 0.004 per ms a 16 ms frame moves 0.064; entering at -130 on a 480-wide screen, the
	 * balloon needs 160 s to leave at 515.
	 */
	private static final float VX = 0.004f;
	private static final float VY = 0.002f;

	private float s;

	// Balloon
	private float x;
	private float y;

	// Balloon physics
	private float vx;
	private float vy;
	private boolean refreshPosition;

	// Balloon sprites
	private Renderer renderer;
	private GLTexture texture;

	private World world;
	
	private float width;
	private float height;
	private float topMax;
	private float bottomMax;
	
	private GLTextureFrame frame;

	private long lastTick;

	public HotAirBalloon(Renderer renderer, GLTexture texture,float width,float height) {

		x = -130;
		y = 0;

		vx = 0;
		vy = 0;
		refreshPosition = false;

		this.renderer = renderer;
		this.texture = texture;

		this.world = renderer.world;
		
		this.width = width;
		this.height = height;
		
		// This sets the vertical band: with height 800, y bounces between about 133 and 242.
		topMax = height / 6.0f;
		bottomMax = height / 3.3f;
		
		frame = new GLTextureFrame(texture, 552, 715, 122, 179);

		if (world.dayTracker.phase!=DayTracker.DAYPHASE_NIGHT) {
			isVisibile = true;
			start(true);
		} else {
			isVisibile = false;
			x = -150;
		}
		
		lastTick = System.currentTimeMillis();
				
	}

	public void update(long delta) {
		
		// After a long pause, place the balloon again
		if (System.currentTimeMillis()-lastTick>TICK_TO_RESTART) {
			refreshPosition = true;
		}
		
		lastTick = System.currentTimeMillis();
		
		if (refreshPosition) {
			start(true);
			refreshPosition = false;
		}

		// Move balloon position based on its velocity
		x += vx*delta;
		y += vy*delta;

		// Bounce between the vertical bounds, restart when off screen
		if (y >= bottomMax) {
			vy = -VY;
		}
		if (y <= topMax) {
			vy = VY;
		}
		// Entry points -130 and width+30 lie inside these limits, so a fresh start doesn't
		// retrigger at once. Parked at -150, the balloon falls outside them, so each update
		// retries start until it is day.
		if (x > width+35 || x < -140) {
			start(false);
		}

	}

	public void draw(GL10 gl,float dx) {

		renderer.drawFrame(gl,frame,x + dx,y);

	}
	
	public void refreshPosition(){
		refreshPosition = true;
	}
		
	private void start(boolean random) {
		// Only the day shows the balloon; any other phase hides it off the left edge.
		if (world.dayTracker.phase==DayTracker.DAYPHASE_DAY) {
			double l = Math.random();
			y = topMax + ((float)(Math.random()*(bottomMax-topMax)));
			s = 1.0f;
			if (random) {
				x = ((float)(Math.random()*width)) - 50.0f;
				if (l>0.5) {
					vx = VX;
				} else {
					vx = -VX;
				}
			} else {
				if (l>0.5) {
					x = -130;
					vx = VX;
				} else {
					x = width + 30;
					vx = -VX;
				}
			}
			// The initial vertical speed is random in (-VY, VY].
			vy = VY-((float)(Math.random()*VY*2));
			isVisibile = true;
		} else {
			isVisibile = false;
			x = -150;
		}
		
	}

}
