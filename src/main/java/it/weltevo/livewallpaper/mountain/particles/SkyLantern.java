/*
 * Runs a pool of six foreground sky lanterns that launchesSkyLantern starts at a touch point, but
 * only when world.doubleClickLantern is set and the day phase is sunset or night. Each update
 * cycles a lantern through three frames and moves it by velocity times delta. Once a lantern's y
 * passes its own cutoff, it slows sharply and shrinks toward scale 0.8. draw renders each visible
 * lantern offset by the camera x, mirrored or not, and saves that cx so a later launch can convert
 * the touch x.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;
import it.weltevo.livewallpaper.mountain.World;
import it.weltevo.utility.geoastroapi.DayTracker;

import javax.microedition.khronos.opengles.GL10;

public class SkyLantern {

	/**
	 * Compared with the System.currentTimeMillis gap between update calls; a longer gap hides
	 * every lantern, and on the first call lastTick is 0, so that first gap always exceeds it.
	 */
	private static final long TICK_TO_RESTART = 6000;
	/**
	 * Velocities are multiplied by delta: with delta 16 a new lantern's y falls by 0.128 per
	 * update, and after its cutoff by only 0.00128.
	 */
	private static final float VY_START = -0.008f;
	private static final float VY_END = -0.00008f;
	private static final float VX = 0.01f;
	/**
	 * Going from the launch scale 1.8 down to SCALE_END takes 1.0 / 0.00005 = 20000 units of delta
	 * in total.
	 */
	private static final float SCALE_FRICTION = 0.00005f;
	private static final float SCALE_END = 0.8f;
	private static final int MAX_NUMFRAME = 3;
	private static final int MAX_SKYLANTERN = 6;
	
	private GLTextureFrame frame[] = new GLTextureFrame[MAX_NUMFRAME];
	private SkyLanternItem skyLantern[] = new SkyLanternItem[MAX_SKYLANTERN];
	private World world;
	private float max_width;
	private float max_height;
	private Renderer renderer;
	private float cx;
	private long lastTick;
	
	public SkyLantern(Renderer renderer, GLTexture texture, float width, float height) {
		this.renderer = renderer;
		this.world = renderer.world;
		max_width = 10f + width;
		max_height = height / 3f;
		
		frame[0] = new GLTextureFrame(texture, 18f, 850f, 40f, 44f);
		frame[1] = new GLTextureFrame(texture, 58f, 850f, 40f, 44f);
		frame[2] = new GLTextureFrame(texture, 98f, 850f, 40f, 44f);
		
		frame[0].scale(renderer.scale);
		frame[1].scale(renderer.scale);
		frame[2].scale(renderer.scale);
		
		for(int i = 0;i < MAX_SKYLANTERN;i++){
			skyLantern[i] = new SkyLanternItem();
			skyLantern[i].visible = false;
		}
	}

	public void update(long delta){
		if(System.currentTimeMillis() - lastTick > TICK_TO_RESTART){
			for(int i = 0;i < MAX_SKYLANTERN;i++){
				skyLantern[i].visible = false;
			}
		}
		lastTick = System.currentTimeMillis();
		for(int i = 0;i < MAX_SKYLANTERN;i++){
			if(skyLantern[i].visible){
				skyLantern[i].frameIndex++;
				if(skyLantern[i].frameIndex >= MAX_NUMFRAME){
					skyLantern[i].frameIndex = 0;
				}
				// A y below maxHeight means the cutoff was passed; from then on vy is overwritten
				// with the slow speed on each update, and the shrinking scale is clamped so it
				// never ends below 0.8.
				if(skyLantern[i].y < skyLantern[i].maxHeight){
					skyLantern[i].vy = VY_END;			
					if(skyLantern[i].s > SCALE_END){
						skyLantern[i].s -= delta * SCALE_FRICTION;
						if(skyLantern[i].s < SCALE_END){
							skyLantern[i].s = SCALE_END;
						}
					}
				}
				
				skyLantern[i].x +=  delta * skyLantern[i].vx;
				skyLantern[i].y +=  delta * skyLantern[i].vy;
				
				// The bounds test uses the stored x, which excludes cx; hiding a lantern frees its
				// slot for the next launch.
				if(skyLantern[i].x > max_width || skyLantern[i].x < -100f || skyLantern[i].y < -100f){
					skyLantern[i].visible = false;
				}
			}
		}
		
	}
	
	public void draw(GL10 gl, float cx){
		this.cx = cx;
		for(int i = 0;i < MAX_SKYLANTERN;i++){
			if(skyLantern[i].visible){
				if(skyLantern[i].flip){
					renderer.enableFlipY();
					renderer.drawFrameScale(gl, frame[skyLantern[i].frameIndex], cx + skyLantern[i].x, skyLantern[i].y, skyLantern[i].s);
					renderer.disableFlipY();
				}else{
					renderer.drawFrameScale(gl, frame[skyLantern[i].frameIndex], cx + skyLantern[i].x, skyLantern[i].y, skyLantern[i].s);
				}
			}
		}
	}
	
	public void launchesSkyLantern(float x, float y){
		// only launched at night or sunset when enabled
		if(world.doubleClickLantern == false || 
				(world.dayTracker.phase != DayTracker.DAYPHASE_SUNSET && 
				world.dayTracker.phase != DayTracker.DAYPHASE_NIGHT)){
			return;
		}
		
		// Takes the first hidden slot and returns; with all six visible, the launch does nothing.
		for(int i = 0;i < MAX_SKYLANTERN;i++){
			if(skyLantern[i].visible == false){
				skyLantern[i].frameIndex = 0;
				// Subtracting the cx saved by the last draw means draw, which adds cx back, places
				// the lantern at the touch x while the camera has not moved.
				skyLantern[i].x = x - cx;
				skyLantern[i].y = y;
				skyLantern[i].visible = true;
				skyLantern[i].s = 1.8f;
				skyLantern[i].vy = VY_START;
				skyLantern[i].lifeTime = 0f;
				// Example: a height of 900 gives max_height 300, so this lantern's cutoff falls in
				// (200, 300].
				skyLantern[i].maxHeight = max_height - (float)(Math.random()*100);
				if(world.skyLanternDirectionRight){
					skyLantern[i].vx = VX;
				}else{
					skyLantern[i].vx = -VX;
				}				
				skyLantern[i].flip = (Math.random() > 0.5)?true:false;
				return;
			}
		}
		
	}
	
	class SkyLanternItem{
		public int frameIndex;
		public float x;
		public float y;
		public float vx;
		public float vy;
		public float s;
		public float lifeTime;
		public float maxHeight;
		public boolean flip;
		public boolean visible;
	}
}
