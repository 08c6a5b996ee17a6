/*
 * Turns offsets in seconds from midnight into a day phase plus a blend level, taken either from
 * the real time of day or from a fixed mode chosen by type. The caller fills the public offset
 * fields and then calls update to pick the phase. move instead steps the levels by itself for an
 * animated cycle and never reads the clock.
 */
package it.weltevo.utility.geoastroapi;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayTracker {
    static public final int DAY_TRACKER_DAY_ALWAIS = 1;
    static public final int DAY_TRACKER_NIGHT_ALWAIS = 2;
    static public final int DAY_TRACKER_SUNSET_ALWAIS = 3;
    static public final int DAY_TRACKER_CURRENT_TIME = 0;

    static public final float DAYPHASE_VEL = 0.01f;

    static public final int DAYPHASE_DAY = 0;
    static public final int DAYPHASE_NIGHT = 1;
    static public final int DAYPHASE_SUNSET = 2;
    static public final int DAYPHASE_SUNRISE = 3;

    public int type = DAY_TRACKER_CURRENT_TIME;
    public int phase = DAYPHASE_DAY;
    /**
     * sunsetLevel runs from 0 to 1 between sunsetBegin and sunsetEnd, then from 1 to 2 up to
     * twilightEnd; sunriseLevel runs from 0 to 1 between twilightBegin and sunrise.
     */
    public float sunsetLevel = 0.0f;
    public float sunriseLevel = 0;

    public int sunriseOffset;
    public int sunsetOffset;
    public int sunsetBeginOffset;
    public int sunsetEndOffset;
    public int twilightBeginOffset;
    public int twilightEndOffset;

    public void update(){
        if (this.type == DAY_TRACKER_CURRENT_TIME) {
            Calendar now = new GregorianCalendar();
            int now_offset = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND));
            // Outside the open twilight window it is night; inside it, times from sunrise up to
            // sunsetBegin fall through to day.
            if (now_offset > this.twilightBeginOffset && now_offset < this.twilightEndOffset) {
                if (now_offset > this.twilightBeginOffset && now_offset <= this.sunriseOffset) {
                    this.phase = DAYPHASE_SUNRISE;
                    // Example: twilight begin 6:00 (21600), sunrise 7:00 (25200) and now 6:30
                    // (23400) give 1800/3600 = 0.5. A zero span cannot divide here, because this
                    // branch is then unreachable.
                    this.sunriseLevel = ((float)(now_offset - this.twilightBeginOffset)) / ((float)(this.sunriseOffset - this.twilightBeginOffset));
                }else if (now_offset > this.sunsetBeginOffset && now_offset <= this.sunsetEndOffset) {
                    this.phase = DAYPHASE_SUNSET;
                    this.sunsetLevel = ((float)(now_offset - this.sunsetBeginOffset)) / ((float)(this.sunsetEndOffset - this.sunsetBeginOffset));
                }else if (now_offset > this.sunsetEndOffset && now_offset < this.twilightEndOffset) {
                    this.phase = DAYPHASE_SUNSET;
                    this.sunsetLevel = ((float)(now_offset - this.sunsetEndOffset)) / ((float)(this.twilightEndOffset - this.sunsetEndOffset)) + 1.0f;
                } else {
                    this.phase = DAYPHASE_DAY;
                }
            } else {
                this.phase = DAYPHASE_NIGHT;
            }
        }else if(this.type == DAY_TRACKER_DAY_ALWAIS){
            this.phase = DAYPHASE_DAY;
        }else if(this.type == DAY_TRACKER_SUNSET_ALWAIS){
            this.phase = DAYPHASE_SUNSET;
            this.sunsetLevel = 1.0f;
        }else{
            this.phase = DAYPHASE_NIGHT;
        }
    }

    /**
     * On sunrise it adds 0.005 per call, about 200 calls, then starts sunset at 0. Every other
     * phase, day and night included, steps sunsetLevel toward 2 and then switches to sunrise.
     */
    public void move(){
        if(this.phase==DAYPHASE_SUNRISE) {
            this.sunriseLevel += 0.005f;
            if (this.sunriseLevel > 1.0) {
                this.sunriseLevel = 0.0f;
                this.sunsetLevel = 0.0f;
                this.phase = DAYPHASE_SUNSET;
            }
        }else{
            this.sunsetLevel += DAYPHASE_VEL;
            if(this.sunsetLevel > 2.0){
                this.sunriseLevel = 0.0f;
                this.sunsetLevel = 0.0f;
                this.phase = DAYPHASE_SUNRISE;
            }
        }
    }

}
