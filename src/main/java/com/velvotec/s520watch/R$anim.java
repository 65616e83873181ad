package com.velvotec.s520watch;

/**
 * Holds the animation resource IDs. Each value has the Android form 0xPPTTEEEE: package byte, type
 * byte, then entry index. For example, activity_close_enter is 2130968576, which is 0x7F040000:
 * package 0x7F, type 0x04, entry 0.
 */
public final class R$anim {
    /**
     * Entries count up by one from 0x7F040000, in name order. Code and XML refer to these by name,
     * so a value stays valid only as long as it matches the packaged resource table.
     */
    public static final int activity_close_enter = 2130968576;
    public static final int activity_close_exit = 2130968577;
    public static final int activity_open_enter = 2130968578;
    public static final int activity_open_exit = 2130968579;
    public static final int activity_page_zoomin = 2130968580;
    public static final int activity_page_zoomout = 2130968581;
    public static final int fade_in = 2130968582;
    public static final int frame_recored = 2130968583;
    public static final int img_shi_rotate = 2130968584;
    public static final int pop_anim_hide = 2130968585;
    public static final int pop_anim_show = 2130968586;
    public static final int position_marker_red = 2130968587;
    public static final int push_bottom_in_1 = 2130968588;
    public static final int push_left_in = 2130968589;
    public static final int push_left_out = 2130968590;
    public static final int push_right_in = 2130968591;
    public static final int push_right_out = 2130968592;
    public static final int reverse_anim = 2130968593;
    public static final int rotate_loc = 2130968594;
    public static final int rotate_right = 2130968595;
    public static final int rotating = 2130968596;
    public static final int voice_left = 2130968597;
    public static final int voice_right = 2130968598;
}
