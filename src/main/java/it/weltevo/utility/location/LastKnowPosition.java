package it.weltevo.utility.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LastKnowPosition {

    /**
     * La posizione piu' recente tra quelle note ai provider, null se non ce n'e'.
     * Un provider che non concede la posizione (permesso negato) conta come senza posizione.
     */
    public static Location get(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : locationManager.getAllProviders()) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            } catch (SecurityException e) {
            }
        }
        return last;
    }
}
