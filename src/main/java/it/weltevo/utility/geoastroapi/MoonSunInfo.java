/*
 * Fetches sun and moon data for the current date and last known location from a remote API, caches
 * the replies in shared preferences and exposes them through getters. update starts a worker
 * thread that sets the location and timestamp, runs the moon-illumination, moon and sun requests
 * in that order, then notifies the listener. The sun times are also parsed into offsets in seconds
 * from midnight, recomputed at construction and after each saved sun reply, for day/night checks
 * and sunset blending. Getters fall back to fixed defaults until a reply has been stored.
 */
package it.weltevo.utility.geoastroapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import it.weltevo.utility.location.LastKnowPosition;
import it.weltevo.utility.net.HttpsRequest;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MoonSunInfo {
    /**
     * Opened in the constructor with mode 0, the private mode; all cached values live here under
     * fixed keys.
     */
    private static final String PREFERENCE_FILE = "MPLWP"; // name of this config file

    private Context context;
    private MoonSunInfoListener listener = null;
    private SharedPreferences preferences;
    private Location lastLocation;
    /**
     * Set on the worker thread at the start of each update and null until then, so getLastUpdate
     * may return null.
     */
    private Calendar lastUpdate;

    private String authCode;

    /**
     * Offsets in seconds since local midnight, derived in updateSunriseTime and read through the
     * synchronized getters.
     */
    private int sunrise_offset;
    private int sunset_offset;
    private int sunset_begin_offset;
    private int sunset_end_offset;
    private int twilight_begin_offset;
    private int twilight_end_offset;

    public MoonSunInfo(Context context, String authCode) {
        this(context, null, authCode);
    }

    /**
     * listener may be null, in which case update notifies nobody; the two-argument form passes
     * null.
     */
    public MoonSunInfo(Context context, MoonSunInfoListener listener, String authCode) {
        this.context = context;
        this.listener = listener;
        this.authCode = authCode;

        this.preferences = context.getSharedPreferences(PREFERENCE_FILE, 0);

        // Offsets are computed right away from stored times or defaults, so the getters work
        // before any update; a stored time not in HH:MM form makes this throw.
        updateSunriseTime();
    }


    /**
     * Avvia l'aggiornamento dei dati della luna e del sole.
     */
    public void update() {
        // Network calls run off the caller's thread, so the listener is also called on this worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Location and date must be set before the requests, because all of them read
                // these fields.
                lastLocation = LastKnowPosition.get(context);

                lastUpdate = new GregorianCalendar(); // pick Date
                updateMoonIlluminatedFraction();
                updateMoonInfo();
                updateSunInfo();

                if (listener != null) {
                    // Called after all three requests whether or not any succeeded, since each
                    // request swallows its own errors.
                    listener.onUpdate(MoonSunInfo.this);
                }
            }
        }).start();
    }

    private void updateMoonInfo() {
        String address = "https://astro-service.example/api/moonInfo";
        Calendar date = this.lastUpdate;

        try {
            HttpsRequest request = new HttpsRequest(address, "POST");
            request.addParams("auth_code", this.authCode);
            request.addParams("year", String.valueOf(date.get(Calendar.YEAR)));
            // Calendar months are zero-based, hence the +1. The date sent is the local one, unlike
            // in the illumination request.
            request.addParams("month", String.valueOf(date.get(Calendar.MONTH) + 1));
            request.addParams("day", String.valueOf(date.get(Calendar.DATE)));
            request.addParams("lat", String.valueOf(this.lastLocation.getLatitude()));
            request.addParams("lng", String.valueOf(this.lastLocation.getLongitude()));
            String response = request.exec();

            JSONObject json = new JSONObject(response);
            // Only a body whose code field is 200 is stored; any other reply or any exception,
            // parse errors included, leaves earlier values untouched.
            if (json.getInt("code") == 200) { // riuscito! prendiamo i tempi di sorgere/tramonto lunare
                saveMoonInfo(json);
            }
        } catch (Exception e) {
        }
    }

    private void updateSunInfo() {
        // Same request shape as the moon one; a saved reply also refreshes the offsets.
        String address = "https://astro-service.example/api/sunInfo";
        Calendar date = this.lastUpdate;
        try {
            HttpsRequest request = new HttpsRequest(address, "POST");
            request.addParams("auth_code", this.authCode);
            request.addParams("year", String.valueOf(date.get(Calendar.YEAR)));
            request.addParams("month", String.valueOf(date.get(Calendar.MONTH) + 1));
            request.addParams("day", String.valueOf(date.get(Calendar.DATE)));
            request.addParams("lat", String.valueOf(this.lastLocation.getLatitude()));
            request.addParams("lng", String.valueOf(this.lastLocation.getLongitude()));
            String response = request.exec();

            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 200) { // riuscito! prendiamo i tempi alba/tramonto
                saveSunInfo(json);
            }
        } catch (Exception e) {
        }
    }

    private void updateMoonIlluminatedFraction() {
        String address = "https://astro-service.example/api/moonIlluminatedFraction";
        // Cloned so the UTC shift below leaves lastUpdate unchanged, because the two requests that
        // run after this one still read it.
        Calendar date = (Calendar) this.lastUpdate.clone();

        // converte l'ora locale in UTC
        date.add(Calendar.SECOND, date.getTimeZone().getOffset(date.getTimeInMillis()) / -1000);

        try {
            // Example: in UTC+1 the offset is 3600000 ms, so 3600 seconds are subtracted and 14:30
            // local is sent as 13:30; the fields then read as UTC wall time. No location is sent.
            HttpsRequest request = new HttpsRequest(address, "POST");
            request.addParams("auth_code", this.authCode);
            request.addParams("year", String.valueOf(date.get(Calendar.YEAR)));
            request.addParams("month", String.valueOf(date.get(Calendar.MONTH) + 1));
            request.addParams("day", String.valueOf(date.get(Calendar.DATE)));
            request.addParams("hour", String.valueOf(date.get(Calendar.HOUR_OF_DAY)));
            request.addParams("min", String.valueOf(date.get(Calendar.MINUTE)));
            request.addParams("sec", String.valueOf(date.get(Calendar.SECOND)));
            String response = request.exec();

            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 200) {
                saveMoonIlluminatedFraction(json);
            }
        } catch (Exception e) {
        }
    }

    private void saveMoonIlluminatedFraction(JSONObject json) throws JSONException {
        // Each save writes its keys in one commit, so a reply missing a field throws before the
        // commit and stores nothing from that reply.
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("moon_illuminated_percentage", json.getInt("illuminated_percentage"));
        editor.putFloat("moon_illuminated_fraction", (float) json.getDouble("illuminated_fraction"));
        editor.putString("moon_phase", json.getString("phase"));
        editor.putString("moon_phase_name", json.getString("phase_name"));
        editor.commit();
    }

    private void saveMoonInfo(JSONObject json) throws JSONException {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("moonrise", json.getString("moonrise"));
        editor.putString("moonset", json.getString("moonset"));
        editor.commit();
    }

    private void saveSunInfo(JSONObject json) throws JSONException {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("sunrise", json.getString("sunrise"));
        editor.putString("sunset", json.getString("sunset"));
        editor.putString("civil_twilight_begin", json.getString("civil_twilight_begin"));
        editor.putString("civil_twilight_end", json.getString("civil_twilight_end"));
        editor.commit();
        // Recomputes the offsets so isNight and the offset getters follow the new sun times.
        updateSunriseTime();
    }

    /**
     * Restituisce la data dell'ultimo aggiornamento
     */
    public Calendar getLastUpdate() {
        return this.lastUpdate;
    }

    /**
     * Restituisce la percentuale di luminosità della luna
     */
    public int getMoonIlluminatedPercentage() {
        // Returns 0 until an illumination reply has been saved.
        return this.preferences.getInt("moon_illuminated_percentage", 0);
    }

    /**
     * Restituisce la luminosità della luna compresa tra 0 e 1
     */
    public float getMoonIlluminatedFraction() {
        return this.preferences.getFloat("moon_illuminated_fraction", 0.0F);
    }

    /**
     * Fase della luna: waxing, waning
     */
    public String getMoonPhase() {
        return this.preferences.getString("moon_phase", "waxing");
    }

    /**
     * Fase discreta della luna: new moon, first quarter, full moon, last quarter
     */
    public String getMoonPhaseName() {
        return this.preferences.getString("moon_phase_name", "new moon");
    }

    /**
     * Ora di sorgere lunare relative al Timezone del device
     */
    public String getMoonrise() {
        // Times are stored as strings taken from the reply; the defaults apply only until one is
        // saved.
        return this.preferences.getString("moonrise", "20:00");
    }

    /**
     * Ora di tramonto della luna relative al Timezone del device
     */
    public String getMoonset() {
        return this.preferences.getString("moonset", "07:00");
    }

    /**
     * Ora di sorgere del sole relative al Timezone del device
     */
    public String getSunrise() {
        return this.preferences.getString("sunrise", "07:00");
    }

    /**
     * Ora di tramonto del sole relative al Timezone del device
     */
    public String getSunset() {
        return this.preferences.getString("sunset", "20:00");
    }

    /**
     * Ora di inizio crespuscolo relative al Timezone del device
     */
    public String getTwilightBegin() {
        return this.preferences.getString("civil_twilight_begin", "06:00");
    }

    /**
     * Ora di fine crespuscolo relative al Timezone del device
     */
    public String getTwilightEnd() {
        return this.preferences.getString("civil_twilight_end", "21:00");
    }

    /**
     * Controlla se è notte
     */
    public synchronized boolean isNight() {
        Calendar now = new GregorianCalendar();
        // Seconds since local midnight, to the minute; the strict comparisons count the exact
        // sunrise and sunset minutes as day. Twilight is not considered.
        int now_offset = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60;

        return now_offset < this.sunrise_offset || now_offset > this.sunset_offset;
    }

    /**
     * Ora dell'alba relative al Timezone del device, in secondi dalla mezzanotte
     */
    public synchronized int getSunriseOffset() {
        // Synchronized with updateSunriseTime, so a single read never interleaves with a
        // recompute.
        return this.sunrise_offset;
    }

    /**
     * Ora del tramonto relative al Timezone del device
     */
    public synchronized int getSunsetOffset() {
        return this.sunset_offset;
    }

    /**
     * Ora di inizio crepuscolo relative al Timezone del device
     */
    public synchronized int getTwilightBeginOffset() {
        return this.twilight_begin_offset;
    }

    /**
     * Ora di fine crepuscolo relative al Timezone del device
     */
    public synchronized int getTwilightEndOffset() {
        return this.twilight_end_offset;
    }

    /**
     * Inizio del tramonto calcolato, 10 minuti prima di getSunsetOffset
     */
    public synchronized int getSunsetBeginOffset() {
        return this.sunset_begin_offset;
    }

    /**
     * Fine del tramonto calcolato, al 30% tra getSunsetOffset
     * e la fine del crepuscolo
     */
    public synchronized int getSunsetEndOffset() {
        return this.sunset_end_offset;
    }

    /**
     * Each time must be HH:MM, with a two-digit hour at 0-1 and minutes at 3-4; seconds are
     * dropped. Example: "07:00" gives 25200.
     */
    private synchronized void updateSunriseTime() {
        int sunrise_hour = Integer.parseInt(this.getSunrise().substring(0, 2));
        int sunrise_min = Integer.parseInt(this.getSunrise().substring(3, 5));
        this.sunrise_offset = sunrise_hour * 3600 + sunrise_min * 60;

        int sunset_hour = Integer.parseInt(this.getSunset().substring(0, 2));
        int sunset_min = Integer.parseInt(this.getSunset().substring(3, 5));
        this.sunset_offset = sunset_hour * 3600 + sunset_min * 60;
        // Sunset blending starts ten minutes before sunset.
        this.sunset_begin_offset = this.sunset_offset - 600;

        int twilight_begin_hour = Integer.parseInt(this.getTwilightBegin().substring(0, 2));
        int twilight_begin_min = Integer.parseInt(this.getTwilightBegin().substring(3, 5));
        this.twilight_begin_offset = twilight_begin_hour * 3600 + twilight_begin_min * 60;

        int twilight_end_hour = Integer.parseInt(this.getTwilightEnd().substring(0, 2));
        int twilight_end_min = Integer.parseInt(this.getTwilightEnd().substring(3, 5));
        this.twilight_end_offset = twilight_end_hour * 3600 + twilight_end_min * 60;

        // Example: sunset 20:00 (72000) and twilight end 20:30 (73800) give 72000 + 540 = 72540,
        // that is 20:09; the cast truncates any fraction.
        this.sunset_end_offset = (int) (this.sunset_offset + (this.twilight_end_offset - this.sunset_offset) * 0.3F);


    }

}
