/*
 * Holds plain mutable state shared by the renderer, its levels and the particle classes. It has
 * constants for moon frames and flower types, the live DayTracker, and display options written by
 * Renderer.updatePreferences and read during update and draw.
 */
package it.weltevo.livewallpaper.mountain;

import it.weltevo.utility.geoastroapi.DayTracker;

public class World {

	/* CONSTANTS */
	public static final int MOON_TRACKER_CURRENT_PHASE = -100;
	public static final int MOON_NEW = -1;
	public static final int MOON_WAXING_CRESCENT = 0;
	public static final int MOON_FIRST_QUARTER = 1;
	public static final int MOON_WAXING_GIBBOUS = 2;
	public static final int MOON_FULL = 3;
	public static final int MOON_WANING_GIBBOUS = 4;
	public static final int MOON_LAST_QUARTER = 5;
	public static final int MOON_WANING_CRESCENT = 6;

	public static final int FLOWERS_DAISIES = 0;
	public static final int FLOWERS_ROSES = 1;
	public static final int FLOWERS_SUNFLOWERS = 2;
	public static final int FLOWERS_TULIPS = 3;

	public boolean isPreview = false;
	
	public boolean landscape = false;

	public DayTracker dayTracker = new DayTracker();

	/**
	 * While equal to the sentinel, moonFrame is computed from the real phase; otherwise this value
	 * is the frame.
	 */
	public int moonTracker = World.MOON_TRACKER_CURRENT_PHASE;
	public String moonPhase = "waxing";
	public float moonIlluminatedFraction = 100;
	public int moonFrame = MOON_FULL;

	/* OPTIONS */
	public boolean showButterflies = true;
	public boolean showLights = true;
	public boolean moveFlowers = true;
	public int flowersType = FLOWERS_DAISIES;
	public boolean showFirefly = true;
	public boolean showHotAirBalloon = true;
	public boolean showSky = true;
	public float skyAlpha = 0.0f;
	public float moonPosX = 0.0f;
	public float moonPosY = 0.0f;
	public boolean moonVisible = false;
	/**
	 * After updatePreferences this is either 0 or the stored choice plus 2; Birds draws only this
	 * many from its pool.
	 */
	public int numBirds = 3;
	public int numSkyLantern = 3;
	public boolean skyLanternDirectionRight = true;
	public boolean doubleClickLantern = true;
	public boolean showFallingStars = true;
}
