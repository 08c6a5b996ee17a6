/*
 * Callback that MoonSunInfo calls on its worker thread after each update round.
 */
package it.weltevo.utility.geoastroapi;

public interface MoonSunInfoListener {
    public void onUpdate(MoonSunInfo moonSunInfo);
}
