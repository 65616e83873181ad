package com.velvotec.s520watch;

/**
 * Holds the custom attribute IDs, type byte 0x01. For example, textColor is 2130771968, which is
 * 0x7F010000, entry 0. R$styleable builds its index arrays from these fields.
 */
public final class R$attr {
    /**
     * barColor is 0x7F010007, entry 7. This entry number is not its position in
     * R$styleable.ProgressWheel, where it sits at index 1.
     */
    public static final int barColor = 2130771975;
    public static final int barLength = 2130771983;
    public static final int barWidth = 2130771982;
    public static final int border_color = 2130771972;
    public static final int border_width = 2130771971;
    public static final int circleColor = 2130771980;
    public static final int corner_radius = 2130771970;
    public static final int delayMillis = 2130771979;
    public static final int image_height = 2130771985;
    public static final int image_width = 2130771984;
    /**
     * The attributes max, style and text share names with common view attributes, but these fields
     * hold this package's 0x7F IDs, not android.R.attr values.
     */
    public static final int max = 2130771991;
    public static final int radius = 2130771981;
    public static final int rimColor = 2130771976;
    public static final int rimWidth = 2130771977;
    public static final int roundColor = 2130771986;
    public static final int roundProgressColor = 2130771987;
    public static final int roundWidth = 2130771988;
    public static final int round_background = 2130771973;
    public static final int spinSpeed = 2130771978;
    public static final int style = 2130771993;
    public static final int text = 2130771974;
    public static final int textColor = 2130771968;
    public static final int textIsDisplayable = 2130771992;
    public static final int textSize = 2130771969;
    public static final int text_color = 2130771989;
    public static final int text_size = 2130771990;
}
