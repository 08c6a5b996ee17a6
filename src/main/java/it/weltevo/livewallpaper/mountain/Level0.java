/*
 * Draws the sky layer with GL: a sky frame chosen by the DayTracker phase, star tiles, the moon,
 * falling stars and drifting clouds. Day and night use fixed colours, while sunrise and sunset
 * cross-fade frames and interpolate ambient and cloud colours. The constructor builds only the sky
 * frames; init creates clouds, stars, moon and falling stars, so init must run before updateWorld
 * or draw. draw also writes world.moonVisible and world.skyAlpha, and it leaves ambientColor as
 * the last colour passed to the renderer.
 */
package it.weltevo.livewallpaper.mountain;

import it.weltevo.graphics.Color4f;
import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.graphics.gl.GLTextureFrame;
import it.weltevo.livewallpaper.mountain.particles.FallingStars;
import it.weltevo.livewallpaper.mountain.sprite.Cloud;
import it.weltevo.livewallpaper.mountain.sprite.Moon;
import it.weltevo.utility.geoastroapi.DayTracker;

import javax.microedition.khronos.opengles.GL10;

public class Level0 {
	/**
	 * There are four clouds but only three cloud images, so each cloud picks one image at random
	 * and images repeat.
	 */
	private final static int NUM_CLOUD = 4;
	
	public float moonXEnd, moonYEnd, moonYStart;
	private int width;
	private int height;
	
	private GLTextureFrame stars;
	/**
	 * Each row is x, y, width, height inside textureSky; rows 0, 1 and 2 become the sunset, night
	 * and day frames.
	 */
	private int[][] skyCoords = new int[][] {
			{5, 0, 75, 256},
			{88, 0, 75, 256},
			{175, 0, 75, 256}
	};
	/**
	 * Rewritten on every draw, then passed to renderer.addColor as the final step of draw.
	 */
	public Color4f ambientColor = new Color4f();
	public Color4f dayColorAmbient = new Color4f(1f,1f,1f,1f);
	public Color4f nightColorAmbient = new Color4f(0.2f,0.2f,0.4f,1f);
	public Color4f sunsetColorAmbient = new Color4f(0.94f,0.63f,0.35f,1f);
	
	/**
	 * Rewritten on every draw and applied just before the clouds are drawn.
	 */
	public Color4f cloudColor = new Color4f();
	public Color4f dayColorCloud = new Color4f(1f,1f,1f,1f);
	public Color4f nightColorCloud = new Color4f(0.3f,0.3f,0.6f,1f);
	public Color4f sunsetColorCloud = new Color4f(1f,0.50980395f,0.3372549f,0.68f);
	
	private Cloud[] clouds = new Cloud[NUM_CLOUD];
	
	/**
	 * x, y, width, height of the three cloud images inside texture.
	 */
	private int[][] cloudCoords = new int[][] {
			{0, 895, 160, 129},
			{160, 895, 160, 129},
			{320, 895, 160, 129}
	};
	private int[] starsCoords = new int[]{721, 563, 290, 128};
	
	private World world;
	private Renderer renderer;
	
	private GLTexture texture, textureSky;
	private GLTextureFrame skySunsetFrame, skyNightFrame, skyDayFrame;
	public Moon moon;
	public FallingStars fallingStars;
	
	/**
	 * Takes world and both textures from renderer, so renderer must already hold them when this
	 * runs.
	 */
	public Level0(Renderer renderer) {
		this.renderer = renderer;
		this.world = renderer.world;
		texture = renderer.texture;
		textureSky = renderer.textureSky;
		
		skySunsetFrame = new GLTextureFrame(textureSky, skyCoords[0][0], skyCoords[0][1], skyCoords[0][2], skyCoords[0][3]);
		skyNightFrame = new GLTextureFrame(textureSky, skyCoords[1][0], skyCoords[1][1], skyCoords[1][2], skyCoords[1][3]);
		skyDayFrame = new GLTextureFrame(textureSky, skyCoords[2][0], skyCoords[2][1], skyCoords[2][2], skyCoords[2][3]);
	}
	
	public void init(int width, int height) {
		// width must be set before the cloud loop, because createNewCloud spaces clouds by width.
		this.width = width;
		// Only the upper half of the surface is sky; the sky frames are stretched to the full
		// width and half the height.
		this.height = height / 2;
		skySunsetFrame.setSize(width, height / 2f);
		skyNightFrame.setSize(width, height / 2f);
		skyDayFrame.setSize(width, height / 2f);
		
		for(int i = 0; i < NUM_CLOUD; i++) {
			clouds[i] = createNewCloud(i);
		}
		//Stars
		stars = new GLTextureFrame(texture, starsCoords[0], starsCoords[1], starsCoords[2], starsCoords[3]);
		
		stars.scale(renderer.scale);
		moon = new Moon(renderer, texture);
		fallingStars = new FallingStars(renderer, texture, width, height);
		
		// moon positions are relative to the sky area (upper half of the canvas)
		if(renderer.world.landscape) {
			// Landscape puts the moon's resting point at 80% of the width and a sixth of the sky
			// height. Portrait uses fixed 300 and 156, scaled.
			moonXEnd = width * 0.8f;
			moonYEnd = this.height / 6f;
			moonYStart = this.height;
		}
		else {
			moonXEnd = 300f * renderer.scale;
			moonYEnd = 156f * renderer.scale;
			moonYStart = this.height;
		}
		// Only x is set here; moon.y is set in draw according to the phase.
		moon.x = moonXEnd;
	}
	
	/**
	 * Each cloud moves v*delta; v is between 0.003 and 0.004, so a delta of 1000 moves a cloud 3
	 * to 4 units.
	 */
	public void updateWorld(long delta) {
		moon.currentFrame = renderer.world.moonFrame;
		fallingStars.update(delta);
		
		for(int i = 0; i < NUM_CLOUD; i++) {
			clouds[i].x += clouds[i].v * delta;
			if(clouds[i].x > width) {
				// Restarts the cloud one frame width left of the screen, so it slides back in, at
				// a new random height.
				clouds[i].x = -clouds[i].frame.getWidth();
				clouds[i].y = getCloudPosition();
			}
		}
	}
	
	/**
	 * Day, night and sunrise are drawn as such; any other phase is treated as sunset. The sunset
	 * level runs 0..2: below 1 it blends day into sunset, and from 1 up it blends sunset into
	 * night using sunsetLevel - 1.
	 */
	public void draw(GL10 gl, float offset) {
		// In the day phase the moon is hidden, which skips stars and moon below; skyAlpha keeps
		// whatever value it last had.
		if(renderer.world.dayTracker.phase == DayTracker.DAYPHASE_DAY) {
			//day
			renderer.drawFrame(gl, skyDayFrame, 0, 0);
			ambientColor.red = dayColorAmbient.red;
			ambientColor.green = dayColorAmbient.green;
			ambientColor.blue = dayColorAmbient.blue;
			ambientColor.alpha = dayColorAmbient.alpha;
			cloudColor.red = dayColorCloud.red;
			cloudColor.green = dayColorCloud.green;
			cloudColor.blue = dayColorCloud.blue;
			cloudColor.alpha = dayColorCloud.alpha;
			world.moonVisible = false;
		}
		else if(renderer.world.dayTracker.phase == DayTracker.DAYPHASE_NIGHT) {
			//night
			renderer.drawFrame(gl, skyNightFrame, 0, 0);
			ambientColor.red = nightColorAmbient.red;
			ambientColor.green = nightColorAmbient.green;
			ambientColor.blue = nightColorAmbient.blue;
			ambientColor.alpha = nightColorAmbient.alpha;
			cloudColor.red = nightColorCloud.red;
			cloudColor.green = nightColorCloud.green;
			cloudColor.blue = nightColorCloud.blue;
			cloudColor.alpha = nightColorCloud.alpha;
			moon.x = moonXEnd;
			moon.y = moonYEnd;
			world.moonVisible = true;
			world.skyAlpha = 1f;
		}
		else if(renderer.world.dayTracker.phase == DayTracker.DAYPHASE_SUNRISE) {
			//sunrise
			renderer.drawFrame(gl, skyNightFrame, 0, 0);
			// The day frame is drawn over night with alpha sunriseLevel.
			renderer.addColor(gl, 1, 1, 1, world.dayTracker.sunriseLevel);
			renderer.drawFrame(gl, skyDayFrame, 0, 0);
			// Linear blend from night to day. At sunriseLevel 0.5, red is 0.2+(1-0.2)*0.5 = 0.6.
			ambientColor.red = nightColorAmbient.red + (dayColorAmbient.red - nightColorAmbient.red) * world.dayTracker.sunriseLevel;
			ambientColor.green = nightColorAmbient.green + (dayColorAmbient.green - nightColorAmbient.green) * world.dayTracker.sunriseLevel;
			ambientColor.blue = nightColorAmbient.blue + (dayColorAmbient.blue - nightColorAmbient.blue) * world.dayTracker.sunriseLevel;
			ambientColor.alpha = 1;
			cloudColor.red = nightColorCloud.red + (dayColorCloud.red - nightColorCloud.red) * world.dayTracker.sunriseLevel;
			cloudColor.green = nightColorCloud.green + (dayColorCloud.green - nightColorCloud.green) * world.dayTracker.sunriseLevel;
			cloudColor.blue = nightColorCloud.blue + (dayColorCloud.blue - nightColorCloud.blue) * world.dayTracker.sunriseLevel;
			cloudColor.alpha = nightColorCloud.alpha + (dayColorCloud.alpha - nightColorCloud.alpha) * world.dayTracker.sunriseLevel;
			// Moves the moon from moonYEnd at level 0 to moonYStart at level 1. moon.x is left as
			// it was.
			moon.y = moonYEnd + (moonYStart - moonYEnd) * world.dayTracker.sunriseLevel;
			world.moonVisible = true;
			// Stars fade from alpha 1 to 0 as sunrise proceeds.
			world.skyAlpha = 1f - world.dayTracker.sunriseLevel;
		}
		else {
			//sunset day
			if(renderer.world.dayTracker.sunsetLevel < 1) {
				renderer.drawFrame(gl, skyDayFrame, 0, 0);
				renderer.addColor(gl, 1, 1, 1, world.dayTracker.sunsetLevel);
				renderer.drawFrame(gl, skySunsetFrame, 0, 0);
				ambientColor.red = dayColorAmbient.red + (sunsetColorAmbient.red - dayColorAmbient.red) * world.dayTracker.sunsetLevel;
				ambientColor.green = dayColorAmbient.green + (sunsetColorAmbient.green - dayColorAmbient.green) * world.dayTracker.sunsetLevel;
				ambientColor.blue = dayColorAmbient.blue + (sunsetColorAmbient.blue - dayColorAmbient.blue) * world.dayTracker.sunsetLevel;
				ambientColor.alpha = 1;
				cloudColor.red = dayColorCloud.red + (sunsetColorCloud.red - dayColorCloud.red) * world.dayTracker.sunsetLevel;
				cloudColor.green = dayColorCloud.green + (sunsetColorCloud.green - dayColorCloud.green) * world.dayTracker.sunsetLevel;
				cloudColor.blue = dayColorCloud.blue + (sunsetColorCloud.blue - dayColorCloud.blue) * world.dayTracker.sunsetLevel;
				cloudColor.alpha = dayColorCloud.alpha + (sunsetColorCloud.alpha - dayColorCloud.alpha) * world.dayTracker.sunsetLevel;
				// Stars are drawn with alpha 0 during this first half.
				world.skyAlpha = 0;
			}
			else {
				//sunset night
				renderer.drawFrame(gl, skySunsetFrame, 0, 0);
				// Subtracting 1 maps the second half of sunset back onto 0..1.
				renderer.addColor(gl, 1, 1, 1, world.dayTracker.sunsetLevel - 1);
				renderer.drawFrame(gl, skyNightFrame, 0, 0);
				// At sunsetLevel 1.5, red is 0.94+(0.2-0.94)*0.5 = 0.57.
				ambientColor.red = sunsetColorAmbient.red + (nightColorAmbient.red - sunsetColorAmbient.red) * (world.dayTracker.sunsetLevel - 1);
				ambientColor.green = sunsetColorAmbient.green + (nightColorAmbient.green - sunsetColorAmbient.green) * (world.dayTracker.sunsetLevel - 1);
				ambientColor.blue = sunsetColorAmbient.blue + (nightColorAmbient.blue - sunsetColorAmbient.blue) * (world.dayTracker.sunsetLevel - 1);
				ambientColor.alpha = 1;
				cloudColor.red = sunsetColorCloud.red + (nightColorCloud.red - sunsetColorCloud.red) * (world.dayTracker.sunsetLevel - 1);
				cloudColor.green = sunsetColorCloud.green + (nightColorCloud.green - sunsetColorCloud.green) * (world.dayTracker.sunsetLevel - 1);
				cloudColor.blue = sunsetColorCloud.blue + (nightColorCloud.blue - sunsetColorCloud.blue) * (world.dayTracker.sunsetLevel - 1);
				cloudColor.alpha = sunsetColorCloud.alpha + (nightColorCloud.alpha - sunsetColorCloud.alpha) * (world.dayTracker.sunsetLevel - 1);
				// Stars fade in from 0 to 1 across the second half.
				world.skyAlpha = world.dayTracker.sunsetLevel - 1;
			}
			// Spans the whole 0..2 range: level 0 gives moonYStart, 1 gives the midpoint and 2
			// gives moonYEnd.
			moon.y = moonYStart + (moonYEnd - moonYStart) * world.dayTracker.sunsetLevel / 2;
			world.moonVisible = true;
		}
		
		if(renderer.world.moonVisible) {
			renderer.addColor(gl, 1, 1, 1, 1);
			// The stars use alpha skyAlpha, which each phase above sets or leaves as it was.
			renderer.addColor(gl, 1f, 1f, 1f, renderer.world.skyAlpha);
			renderer.drawFrame(gl, stars, 0, 0);
			// Offsets step by the 290x128 frame size in starsCoords, scaled as the frame is, tiling a
			// 3x3 grid.
			renderer.drawFrame(gl, stars, 290 * renderer.scale, 0);
			renderer.drawFrame(gl, stars, 580 * renderer.scale, 0);
			renderer.drawFrame(gl, stars, 0, 128 * renderer.scale);
			renderer.drawFrame(gl, stars, 290 * renderer.scale, 128 * renderer.scale);
			renderer.drawFrame(gl, stars, 580 * renderer.scale, 128 * renderer.scale);
			renderer.drawFrame(gl, stars, 0, 256 * renderer.scale);
			renderer.drawFrame(gl, stars, 290 * renderer.scale, 256 * renderer.scale);
			renderer.drawFrame(gl, stars, 580 * renderer.scale, 256 * renderer.scale);
			moon.draw(gl);
			fallingStars.draw(gl);
		}
		// Clouds are tinted with cloudColor; ambientColor is then left as the current colour for
		// whatever is drawn next.
		renderer.addColor(gl, cloudColor);
		for(int i = 0; i < NUM_CLOUD; i++) {
			renderer.drawFrame(gl, clouds[i].frame, clouds[i].x, clouds[i].y);
		}
		renderer.addColor(gl, ambientColor);
	}
	
	private float getCloudPosition() {
		// Random height in [-100, 140).
		return (float) (Math.random() * 240.0) - 100f;
	}
	
	private Cloud createNewCloud(int index) {
		Cloud cloud = new Cloud();
		// Random index 0, 1 or 2 into cloudCoords.
		int i = (int) (Math.random() * 3);
		cloud.frame = new GLTextureFrame(texture, cloudCoords[i][0], cloudCoords[i][1], cloudCoords[i][2], cloudCoords[i][3]);
		// Clouds are drawn at twice the renderer scale.
		cloud.frame.scale(renderer.scale * 2f);
		// Spreads the initial clouds evenly: width 480 gives x = 0, 120, 240, 360.
		cloud.x = index * (width/ 4f);
		cloud.y = getCloudPosition();
		// Speed in [0.003, 0.004).
		cloud.v = 0.003f + (float)Math.random() * 0.001f;
		return cloud;
	}
	
}
