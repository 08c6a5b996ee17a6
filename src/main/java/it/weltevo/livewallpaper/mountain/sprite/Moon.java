/*
 * Moon sprite with seven frames cut from one texture row at 60-pixel steps. Its frame stays -1
 * until setIlluminatedFraction picks one of World's MOON_ constants from the illuminated fraction
 * and the phase string.
 */
package it.weltevo.livewallpaper.mountain.sprite;

import it.weltevo.graphics.gl.GLSprite;
import it.weltevo.graphics.gl.GLTexture;
import it.weltevo.livewallpaper.mountain.Renderer;
import it.weltevo.livewallpaper.mountain.World;

public class Moon extends GLSprite {

	public Moon(Renderer renderer, GLTexture surface) {
		super(renderer, 7);
		addFrame(0, surface, 112f, 634f, 60f, 56f);
		addFrame(1, surface, 172f, 634f, 60f, 56f);
		addFrame(2, surface, 232f, 634f, 60f, 56f);
		addFrame(3, surface, 292f, 634f, 60f, 56f);
		addFrame(4, surface, 352f, 634f, 60f, 56f);
		addFrame(5, surface, 412f, 634f, 60f, 56f);
		addFrame(6, surface, 472f, 634f, 60f, 56f);		
		scale(renderer.scale); 
		currentFrame = -1;
	}

	/**
	 * Any phase other than exactly "waxing" takes the waning branch. Edges differ: a fraction of
	 * 0.9 is full when waxing, because it is not < 0.9, but waning gibbous when waning, because it
	 * is not > 0.9 and it is > 0.75.
	 */
	public void setIlluminatedFraction(float illuminatedFraction, String phase){
		if(phase.equals("waxing")){
			// The thresholds mirror the waning branch: 0.5 gives the first quarter when waxing
			// and the last quarter when waning.
			if(illuminatedFraction < 0.1){
				currentFrame = World.MOON_NEW;
			}else if(illuminatedFraction < 0.35){
				currentFrame = World.MOON_WAXING_CRESCENT;
			}else if(illuminatedFraction < 0.75){
				currentFrame = World.MOON_FIRST_QUARTER;
			}else if(illuminatedFraction < 0.9){
				currentFrame = World.MOON_WAXING_GIBBOUS;
			}else{
				currentFrame = World.MOON_FULL;
			}
		}else{
			if(illuminatedFraction > 0.9){
				currentFrame = World.MOON_FULL;
			}else if(illuminatedFraction > 0.75){
				currentFrame = World.MOON_WANING_GIBBOUS;
			}else if(illuminatedFraction > 0.35){
				currentFrame = World.MOON_LAST_QUARTER;
			}else if(illuminatedFraction > 0.1){
				currentFrame = World.MOON_WANING_CRESCENT;
			}else{
				currentFrame = World.MOON_NEW;
			}
		}
		
	}
}
