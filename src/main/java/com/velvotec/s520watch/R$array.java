package com.velvotec.s520watch;

/**
 * Holds the array resource IDs, type byte 0x07. For example, picName is 2131165184, which is
 * 0x7F070000, entry 0.
 */
public final class R$array {
    /**
     * Entry indexes here do not follow name order. check_recorder_title is 0x7F070003, entry 3,
     * while picName is entry 0, so no ID can be inferred from a neighbouring field.
     */
    public static final int check_recorder_title = 2131165187;
    public static final int layers_array = 2131165204;
    public static final int picName = 2131165184;
    public static final int spinner_array_alarm_move = 2131165190;
    /**
     * This entry and the _values array below it are separate resources with adjacent entries 4 and
     * 5. Code that pairs labels with values by position depends on both arrays having the same
     * length.
     */
    public static final int spinner_array_alarm_over_speed = 2131165188;
    public static final int spinner_array_alarm_over_speed_values = 2131165189;
    public static final int spinner_array_call_mode_setting = 2131165192;
    public static final int spinner_array_data_version = 2131165203;
    public static final int spinner_array_direction_select = 2131165201;
    public static final int spinner_array_fm_setting = 2131165200;
    /**
     * Like the over-speed pair above, these two gis arrays are separate resources, entries 1 and
     * 2, meant to be read in parallel.
     */
    public static final int spinner_array_gis = 2131165185;
    public static final int spinner_array_gis_values = 2131165186;
    public static final int spinner_array_gps_mode_setting = 2131165193;
    public static final int spinner_array_light_setting = 2131165199;
    public static final int spinner_array_over_speed_setting = 2131165195;
    public static final int spinner_array_radar_mode_setting = 2131165194;
    public static final int spinner_array_speed_adjust = 2131165197;
    public static final int spinner_array_speed_setting = 2131165196;
    public static final int spinner_array_time_area_setting = 2131165191;
    public static final int spinner_array_voice_setting = 2131165198;
    public static final int spinner_array_weather_report = 2131165202;
}
