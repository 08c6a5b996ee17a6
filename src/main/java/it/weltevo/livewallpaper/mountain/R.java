package it.weltevo.livewallpaper.mountain;

public final class R {
    public static final class array {
        public static final int birds_label=0x7f060006;
        public static final int birds_value=0x7f060007;
        public static final int dayTracker_label=0x7f060000;
        public static final int dayTracker_value=0x7f060001;
        public static final int flowers_label=0x7f060004;
        public static final int flowers_value=0x7f060005;
        public static final int moonTracker_label=0x7f060002;
        public static final int moonTracker_value=0x7f060003;
        public static final int skylanternbg_label=0x7f060008;
        public static final int skylanternbg_value=0x7f060009;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int darkGray=0x7f050000;
        public static final int gray=0x7f050001;
        public static final int liteGray=0x7f050002;
        public static final int white=0x7f050003;
    }
    public static final class drawable {
        public static final int divider=0x7f020000;
        public static final int divider_lite=0x7f020001;
        public static final int facebook_icon=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int logo_littlecakemedia=0x7f020004;
        public static final int more_app=0x7f020005;
        public static final int preferencebutton=0x7f020006;
        public static final int sky_small=0x7f020007;
        public static final int texture=0x7f020008;
        public static final int thumb=0x7f020009;
        public static final int twitter_icon=0x7f02000a;
    }
    public static final class id {
        public static final int checkBoxDoubleClickLantern=0x7f08002f;
        public static final int checkBoxMoveFlowers=0x7f080013;
        public static final int checkBoxShowButterflies=0x7f080017;
        public static final int checkBoxShowFallingStars=0x7f080033;
        public static final int checkBoxShowFireflies=0x7f08001f;
        public static final int checkBoxShowHotAirBalloon=0x7f080023;
        public static final int checkBoxShowLights=0x7f08001b;
        public static final int imageLogo=0x7f080001;
        public static final int layoutDayPhase=0x7f080005;
        public static final int layoutDoubleClickLantern=0x7f08002d;
        public static final int layoutFlowersType=0x7f08000d;
        public static final int layoutFollowFacebook=0x7f080039;
        public static final int layoutFollowTwitter=0x7f08003b;
        public static final int layoutHeader=0x7f080000;
        public static final int layoutLKMWorld=0x7f080034;
        public static final int layoutMoonPhase=0x7f080009;
        public static final int layoutMoreApp=0x7f080036;
        public static final int layoutMoveFlowers=0x7f080011;
        public static final int layoutNumBirds=0x7f080025;
        public static final int layoutNumSkyLanternBG=0x7f080029;
        public static final int layoutSettings=0x7f080003;
        public static final int layoutShowButterflies=0x7f080015;
        public static final int layoutShowFallingStars=0x7f080031;
        public static final int layoutShowFireflies=0x7f08001d;
        public static final int layoutShowHotAirBalloon=0x7f080021;
        public static final int layoutShowLights=0x7f080019;
        public static final int sepa1=0x7f080008;
        public static final int sepa15=0x7f08000c;
        public static final int sepa2=0x7f080010;
        public static final int sepa22=0x7f080014;
        public static final int sepa23=0x7f080018;
        public static final int sepa24=0x7f08001c;
        public static final int sepa25=0x7f080020;
        public static final int sepa36=0x7f080024;
        public static final int sepa37=0x7f080028;
        public static final int sepa38=0x7f08002c;
        public static final int sepa39=0x7f080030;
        public static final int sepa5=0x7f080038;
        public static final int textDayPhaseDesc=0x7f080007;
        public static final int textDayPhaseTitle=0x7f080006;
        public static final int textDoubleClickLanternTitle=0x7f08002e;
        public static final int textFlowersTypeDesc=0x7f08000f;
        public static final int textFlowersTypeTitle=0x7f08000e;
        public static final int textFollowFacebook=0x7f08003a;
        public static final int textFollowTwitter=0x7f08003c;
        public static final int textLKMWorldTitle=0x7f080035;
        public static final int textLittleCakeMedia=0x7f080002;
        public static final int textMoonPhaseDesc=0x7f08000b;
        public static final int textMoonPhaseTitle=0x7f08000a;
        public static final int textMoreApp=0x7f080037;
        public static final int textMoveFlowersTitle=0x7f080012;
        public static final int textNumBirdsDesc=0x7f080027;
        public static final int textNumBirdsTitle=0x7f080026;
        public static final int textNumSkyLanternBGDesc=0x7f08002b;
        public static final int textNumSkyLanternBGTitle=0x7f08002a;
        public static final int textSettings=0x7f080004;
        public static final int textShowButterfliesTitle=0x7f080016;
        public static final int textShowFallingStarsTitle=0x7f080032;
        public static final int textShowFirefliesTitle=0x7f08001e;
        public static final int textShowHotAirBalloonTitle=0x7f080022;
        public static final int textShowLightsTitle=0x7f08001a;
    }
    public static final class layout {
        public static final int preferences=0x7f030000;
        public static final int separator=0x7f030001;
        public static final int separator_lite=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int choose_and_open=0x7f070011;
        public static final int desc=0x7f070002;
        public static final int littlecakemedia=0x7f070010;
        public static final int lkmworld_followus_facebook=0x7f070014;
        public static final int lkmworld_followus_twitter=0x7f070015;
        public static final int lkmworld_more_app=0x7f070013;
        public static final int lkmworld_title=0x7f070012;
        public static final int settings_day=0x7f070004;
        public static final int settings_doubleclicklantern=0x7f07000e;
        public static final int settings_flowerstype=0x7f07000a;
        public static final int settings_moon=0x7f070005;
        public static final int settings_moveflowers=0x7f070008;
        public static final int settings_numbirds=0x7f07000c;
        public static final int settings_numskylanternbg=0x7f07000d;
        public static final int settings_showbutterflies=0x7f070006;
        public static final int settings_showfallingstars=0x7f07000f;
        public static final int settings_showfirefly=0x7f070009;
        public static final int settings_showhotairballoon=0x7f07000b;
        public static final int settings_showlights=0x7f070007;
        public static final int settings_title=0x7f070003;
        public static final int title=0x7f070001;
    }
    public static final class xml {
        public static final int mountainlwp=0x7f040000;
        public static final int mountainlwp_preferences=0x7f040001;
    }
}
