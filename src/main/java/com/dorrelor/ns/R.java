package com.dorrelor.ns;

public final class R {
    public static final class anim {
        public static final int fade_out_timed=0x7f040000;
        public static final int slide_in_left=0x7f040001;
        public static final int slide_in_right=0x7f040002;
        public static final int slide_out_left=0x7f040003;
        public static final int slide_out_right=0x7f040004;
    }
    public static final class array {
        public static final int autoplayDurationEntries=0x7f080000;
        public static final int autoplayDurationValues=0x7f080001;
        public static final int sleepTimerDurationEntries=0x7f080002;
        public static final int sleepTimerDurationValues=0x7f080003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int about_bg=0x7f020000;
        public static final int bayou=0x7f020001;
        public static final int bayou_thumb=0x7f020002;
        public static final int before_light=0x7f020003;
        public static final int before_light_thumb=0x7f020004;
        public static final int bushman_fountain_sunrise=0x7f020005;
        public static final int bushman_fountain_sunrise_thumb=0x7f020006;
        public static final int call_of_the_meadowlark=0x7f020007;
        public static final int call_of_the_meadowlark_thumb=0x7f020008;
        public static final int cedar_creek=0x7f020009;
        public static final int cedar_creek_thumb=0x7f02000a;
        public static final int desert_winds=0x7f02000b;
        public static final int desert_winds_thumb=0x7f02000c;
        public static final int dunes=0x7f02000d;
        public static final int dunes_thumb=0x7f02000e;
        public static final int evening_hatch=0x7f02000f;
        public static final int evening_hatch_thumb=0x7f020010;
        public static final int evening_mist=0x7f020011;
        public static final int evening_mist_thumb=0x7f020012;
        public static final int expand_button_bg=0x7f020013;
        public static final int forest_rain=0x7f020014;
        public static final int forest_rain_thumb=0x7f020015;
        public static final int hole_in_the_ground=0x7f020016;
        public static final int hole_in_the_ground_thumb=0x7f020017;
        public static final int homecoming=0x7f020018;
        public static final int homecoming_thumb=0x7f020019;
        public static final int icon=0x7f02001a;
        public static final int light_out_for_the_territory=0x7f02001b;
        public static final int light_out_for_the_territory_thumb=0x7f02001c;
        public static final int lock=0x7f02001d;
        public static final int logo=0x7f02001e;
        public static final int maple_leaves=0x7f02001f;
        public static final int minus_button=0x7f020020;
        public static final int minus_button_focused=0x7f020021;
        public static final int minus_button_pressed=0x7f020022;
        public static final int next_button=0x7f020023;
        public static final int next_button_bg=0x7f020024;
        public static final int next_button_focused=0x7f020025;
        public static final int next_button_pressed=0x7f020026;
        public static final int ocean_dreams=0x7f020027;
        public static final int ocean_dreams_thumb=0x7f020028;
        public static final int panque_billabong=0x7f020029;
        public static final int panque_billabong_thumb=0x7f02002a;
        public static final int pause_button=0x7f02002b;
        public static final int pause_button_focused=0x7f02002c;
        public static final int pause_button_pressed=0x7f02002d;
        public static final int paw=0x7f02002e;
        public static final int paw_checked=0x7f02002f;
        public static final int paw_toggle_bg=0x7f020030;
        public static final int play_button=0x7f020031;
        public static final int play_button_disabled=0x7f020032;
        public static final int play_button_focused=0x7f020033;
        public static final int play_button_pressed=0x7f020034;
        public static final int play_pause_button_bg=0x7f020035;
        public static final int plus_button=0x7f020036;
        public static final int plus_button_focused=0x7f020037;
        public static final int plus_button_pressed=0x7f020038;
        public static final int portrait_info_bg=0x7f020039;
        public static final int prev_button=0x7f02003a;
        public static final int prev_button_bg=0x7f02003b;
        public static final int prev_button_focused=0x7f02003c;
        public static final int prev_button_pressed=0x7f02003d;
        public static final int promise=0x7f02003e;
        public static final int promise_thumb=0x7f02003f;
        public static final int rialto_beach=0x7f020040;
        public static final int rialto_beach_thumb=0x7f020041;
        public static final int riverside=0x7f020042;
        public static final int riverside_thumb=0x7f020043;
        public static final int rock_creek=0x7f020044;
        public static final int rock_creek_thumb=0x7f020045;
        public static final int sleeping_rain_forest=0x7f020046;
        public static final int sleeping_rain_forest_thumb=0x7f020047;
        public static final int song_of_the_merced_river_1=0x7f020048;
        public static final int song_of_the_merced_river_1_thumb=0x7f020049;
        public static final int song_of_the_merced_river_2=0x7f02004a;
        public static final int song_of_the_merced_river_2_thumb=0x7f02004b;
        public static final int spring_leaves=0x7f02004c;
        public static final int spring_leaves_thumb=0x7f02004d;
        public static final int status_icon=0x7f02004e;
        public static final int tennessee_nightwalk=0x7f02004f;
        public static final int tennessee_nightwalk_thumb=0x7f020050;
    }
    public static final class id {
        public static final int aboutText=0x7f090001;
        public static final int descExpandToggle=0x7f090007;
        public static final int galleryOverlay=0x7f090003;
        public static final int list=0x7f09000d;
        public static final int locked=0x7f090009;
        public static final int menu_about=0x7f090013;
        public static final int menu_catalog=0x7f090010;
        public static final int menu_exit=0x7f090014;
        public static final int menu_gallery=0x7f090015;
        public static final int menu_preferences=0x7f090011;
        public static final int menu_upgrade=0x7f090000;
        public static final int menu_wallpaper=0x7f090012;
        public static final int nextButton=0x7f09000c;
        public static final int playPauseButton=0x7f09000b;
        public static final int portraitDate=0x7f090006;
        public static final int portraitDesc=0x7f090008;
        public static final int portraitImage=0x7f090002;
        public static final int portraitLocation=0x7f090005;
        public static final int portraitThumb=0x7f09000e;
        public static final int portraitTitle=0x7f090004;
        public static final int preferred=0x7f09000f;
        public static final int prevButton=0x7f09000a;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int gallery=0x7f030001;
        public static final int gallery_item=0x7f030002;
        public static final int gallery_overlay=0x7f030003;
        public static final int list=0x7f030004;
        public static final int list_item=0x7f030005;
    }
    public static final class menu {
        public static final int gallery_menu=0x7f0a0000;
        public static final int list_menu=0x7f0a0001;
    }
    public static final class raw {
        public static final int bayou=0x7f060000;
        public static final int call_of_the_meadowlark=0x7f060001;
        public static final int desert_wind=0x7f060002;
        public static final int forest_rain=0x7f060003;
        public static final int ocean_dreams=0x7f060004;
        public static final int sleeping_rain_forest=0x7f060005;
        public static final int song_of_the_merced_river_1=0x7f060006;
    }
    public static final class string {
        public static final int about=0x7f07000f;
        public static final int about_activity_name=0x7f070026;
        public static final int action_autoplaySwitch=0x7f070002;
        public static final int action_portraitChanged=0x7f070000;
        public static final int action_sleepTimer=0x7f070003;
        public static final int action_stateChanged=0x7f070001;
        public static final int app_name=0x7f070022;
        public static final int autoplayServiceLabel=0x7f07001f;
        public static final int close=0x7f07001c;
        public static final int gallery_activity_name=0x7f070023;
        public static final int list_activity_name=0x7f070024;
        public static final int locked=0x7f070014;
        public static final int menu_about=0x7f07000d;
        public static final int menu_catalog=0x7f070009;
        public static final int menu_exit=0x7f070008;
        public static final int menu_gallery=0x7f07000a;
        public static final int menu_preferences=0x7f07000b;
        public static final int menu_upgrade=0x7f07000c;
        public static final int menu_wallpaper=0x7f07000e;
        public static final int notificationServiceLabel=0x7f07001e;
        public static final int notification_autoplaying=0x7f070007;
        public static final int notification_paused=0x7f070006;
        public static final int notification_playing=0x7f070005;
        public static final int notification_text=0x7f070004;
        public static final int playerServiceLabel=0x7f07001d;
        public static final int pref_autoplayEnabled=0x7f070016;
        public static final int pref_autoplayInterval=0x7f070017;
        public static final int pref_fullscreen=0x7f070015;
        public static final int pref_portrait_starred_prefix=0x7f07001a;
        public static final int pref_sleepTimerDuration=0x7f070019;
        public static final int pref_sleepTimerEnabled=0x7f070018;
        public static final int pref_update_shown_prefix=0x7f07001b;
        public static final int preferences=0x7f070012;
        public static final int preferences_activity_name=0x7f070025;
        public static final int sleepTimerExpired=0x7f070021;
        public static final int sleepTimerServiceLabel=0x7f070020;
        public static final int updates=0x7f070011;
        public static final int updatesTitle=0x7f070010;
        public static final int upgradeUri=0x7f070013;
    }
    public static final class xml {
        public static final int portraits=0x7f050000;
        public static final int preferences=0x7f050001;
    }
}
