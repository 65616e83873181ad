package com.velvotec.s520watch;

/**
 * Holds the color resource IDs, type byte 0x09. For example, bgcolor is 2131296256, which is
 * 0x7F090000, entry 0.
 */
public final class R$color {
    public static final int bgcolor = 2131296256;
    /**
     * Resolve the actual color through the resource system. The int here is an ID, not an ARGB
     * color value, so passing it straight to a paint or setColor call gives a wrong color.
     */
    public static final int black = 2131296259;
    public static final int blue = 2131296268;
    public static final int dark_gray = 2131296258;
    public static final int dialog = 2131296261;
    public static final int dimgrey = 2131296274;
    public static final int gray = 2131296272;
    public static final int green = 2131296269;
    public static final int group_button_normal = 2131296265;
    public static final int group_button_press = 2131296263;
    public static final int half_transparency_black = 2131296266;
    public static final int hintText = 2131296267;
    public static final int light_blue = 2131296273;
    public static final int main_menu_textcolor = 2131296262;
    public static final int pop_bluetooth_line = 2131296271;
    public static final int pop_bluetooth_title = 2131296270;
    public static final int pressure_group_button_press = 2131296264;
    public static final int tab_bg = 2131296257;
    public static final int white = 2131296260;
}
