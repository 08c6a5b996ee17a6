/*
 * Keeps six small background lanterns, with frames at 0.4 of the renderer scale, drifting sideways
 * while their y slowly falls. At night createSkyLantern gives each a random height and the shared
 * direction; outside the night it parks them at -50, -50 with no speed. An update gap over 5000
 * ms, or a call to refreshPosition, picks a new random direction and scatters all six across the
 * width. Lanterns that leave the bounds respawn at the entry edge.
 */
package it.weltevo.livewallpaper.mountain.particles;

import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.Renderer;
import it.weltevo.livewallpaper.mountain.World;
import it.weltevo.utility.geoastroapi.DayTracker;

import javax.microedition.khronos.opengles.GL10;

public class SkyLanternBG {

	private static final int MAX_NUMFRAME = 3;
	private static final int MAX_SKYLANTERN = 6;
	private static final long TICK_TO_RESTART = 5000;
	private static final float VY = -0.0008f;
	private static final float VX = 0.01f;
	
	private GLTextureFrame frame[] = new GLTextureFrame[MAX_NUMFRAME];
	/**
	 * Inside this class the simple name SkyLantern means the member class below, not the
	 * foreground SkyLantern class in this package.
	 */
	private SkyLantern skyLantern[] = new SkyLantern[MAX_SKYLANTERN];
	private World world;
	private float width;
	private float height;
	private float max_width;
	private boolean refreshPosition = false;
	private Renderer renderer;
	private long lastTick;
	
	public SkyLanternBG(Renderer renderer, GLTexture texture, float width, float height) {
		this.renderer=renderer;
		this.world = renderer.world;
		this.width = width;
		this.height = height;
		max_width = 10f + width;
		
		frame[0] = new GLTextureFrame(texture, 18f, 850f, 40f, 44f);
		frame[1] = new GLTextureFrame(texture, 58f, 850f, 40f, 44f);
		frame[2] = new GLTextureFrame(texture, 98f, 850f, 40f, 44f);
		
		frame[0].scale(renderer.scale * 0.4f);
		frame[1].scale(renderer.scale * 0.4f);
		frame[2].scale(renderer.scale * 0.4f);
		
		for(int i = 0;i < MAX_SKYLANTERN;i++){
			skyLantern[i] = new SkyLantern();
			createSkyLantern(skyLantern[i], true);
		}
	}

	public void update(long delta){
		if(System.currentTimeMillis() - lastTick > TICK_TO_RESTART){
			refreshPosition = true;
		}
		lastTick = System.currentTimeMillis();
		
		if(refreshPosition){
			// The direction is written to world, where SkyLantern reads it at each launch, so the
			// foreground and background lanterns drift the same way.
			world.skyLanternDirectionRight = (Math.random() > 0.5)?true:false;
			System.out.println("Direction: " + world.skyLanternDirectionRight);
			for(int i = 0;i < MAX_SKYLANTERN;i++){
				createSkyLantern(skyLantern[i], true);				
			}
			refreshPosition = false;
		}
		
		for(int i = 0;i < MAX_SKYLANTERN;i++){
			skyLantern[i].frameIndex++;
			if(skyLantern[i].frameIndex >= MAX_NUMFRAME){
				skyLantern[i].frameIndex = 0;
			}
			skyLantern[i].x +=  delta * skyLantern[i].vx;
			skyLantern[i].y +=  delta * skyLantern[i].vy;
			
			// Respawns at the entry edge. Outside the night lanterns sit at y -50, so this test is
			// true and they are reset on every update.
			if(skyLantern[i].x > max_width || skyLantern[i].y < 30f || skyLantern[i].x < -50f){
				// A right-moving lantern respawns at x -50, which fails the x < -50 test, and a
				// left-moving one at width + 5, below max_width = width + 10, so neither is reset
				// again at once.
				createSkyLantern(skyLantern[i], false);				
			}
		}
		
	}
	
	public void draw(GL10 gl, float cx){
		// All six lanterns are updated, but only the first world.numSkyLantern of them are drawn.
		for(int i = 0;i < MAX_SKYLANTERN && i < world.numSkyLantern;i++){
			renderer.drawFrameScale(gl, frame[skyLantern[i].frameIndex], cx + skyLantern[i].x, skyLantern[i].y, skyLantern[i].s);
		}
	}

	public void refreshPosition(){
		refreshPosition = true;
	}
	
	private void createSkyLantern(SkyLantern skyLantern, boolean random){
		if(world.dayTracker.phase == DayTracker.DAYPHASE_NIGHT){
			skyLantern.frameIndex = 0;
			
			// At night y lies in [height/6, height/6 + 200).
			skyLantern.y = (float)(Math.random() * 200) + height/6f;
			
			if(world.skyLanternDirectionRight){
				skyLantern.vx =  VX;
				if(random){
					skyLantern.x = (float)(Math.random() * width);
				}else{
					skyLantern.x = -50f;
				}			
			}else{
				skyLantern.vx =  -VX;
				if(random){
					skyLantern.x = (float)(Math.random() * width);
				}else{
					skyLantern.x = (width + 5f);
				}
			}
						
			skyLantern.vy = VY;
			
			skyLantern.s = 1.0f;
		}else{
			// hidden off-screen outside the night
			skyLantern.frameIndex = 0;
			skyLantern.x = -50f;
			skyLantern.y = -50f;	
			skyLantern.vx = 0.00f;
			skyLantern.vy = 0.00f;
			
			skyLantern.s = 1.0f;
		}
	}
	
	class SkyLantern{
		public int frameIndex;
		public float x;
		public float y;
		public float vx;
		public float vy;
		public float s;
	}
}
