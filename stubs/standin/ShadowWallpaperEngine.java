package standin;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the wallpaper system's side of an engine: visibility and the preview flag are set
 * by the system when it attaches the engine, which does not happen here; WallpaperHost sets them.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	public volatile boolean visible;
	public volatile boolean preview;

	@Implementation
	protected boolean isVisible() {
		return visible;
	}

	@Implementation
	protected boolean isPreview() {
		return preview;
	}
}
