package com.velvotec.s520watch;

/**
 * The int arrays below list attribute IDs for obtainStyledAttributes. Each Name_attr constant is
 * the index of that attribute within its array, used with TypedArray getters. The index and the
 * array order must agree, or a getter reads a different attribute.
 */
public final class R$styleable {
    /**
     * Common_textColor is 0 because R$attr.textColor is element 0 of Common.
     */
    public static final int Common_textColor = 0;
    public static final int Common_textSize = 1;
    /**
     * Common has two elements, so valid indexes are 0 and 1.
     */
    public static final int[] Common = {R$attr.textColor, R$attr.textSize};
    public static final int ProgressWheel_barColor = 1;
    /**
     * barLength is index 9 because R$attr.barLength is the last of ProgressWheel's 10 elements.
     * This index is unrelated to barLength's own attr entry number, 0x0F.
     */
    public static final int ProgressWheel_barLength = 9;
    public static final int ProgressWheel_barWidth = 8;
    public static final int ProgressWheel_circleColor = 6;
    public static final int ProgressWheel_delayMillis = 5;
    public static final int ProgressWheel_radius = 7;
    public static final int ProgressWheel_rimColor = 2;
    public static final int ProgressWheel_rimWidth = 3;
    public static final int ProgressWheel_spinSpeed = 4;
    public static final int ProgressWheel_text = 0;
    /**
     * ProgressWheel has 10 elements, so valid indexes are 0..9. Reordering the array without
     * renumbering the constants above misreads attributes.
     */
    public static final int[] ProgressWheel = {R$attr.text, R$attr.barColor, R$attr.rimColor, R$attr.rimWidth, R$attr.spinSpeed, R$attr.delayMillis, R$attr.circleColor, R$attr.radius, R$attr.barWidth, R$attr.barLength};
    public static final int RoundProgressBar_max = 5;
    public static final int RoundProgressBar_roundColor = 0;
    public static final int RoundProgressBar_roundProgressColor = 1;
    public static final int RoundProgressBar_roundWidth = 2;
    /**
     * RoundProgressBar_style is index 7, the last of 8 elements. It reads this package's style
     * attr, not the framework one.
     */
    public static final int RoundProgressBar_style = 7;
    public static final int RoundProgressBar_textIsDisplayable = 6;
    public static final int RoundProgressBar_text_color = 3;
    public static final int RoundProgressBar_text_size = 4;
    /**
     * RoundProgressBar has 8 elements, so valid indexes are 0..7.
     */
    public static final int[] RoundProgressBar = {R$attr.roundColor, R$attr.roundProgressColor, R$attr.roundWidth, R$attr.text_color, R$attr.text_size, R$attr.max, R$attr.textIsDisplayable, R$attr.style};
    /**
     * Index 0 reads the framework attribute android.R.attr.scaleType, so views can set it with the
     * android: prefix alongside the custom attributes.
     */
    public static final int RoundedImageView_android_scaleType = 0;
    public static final int RoundedImageView_border_color = 3;
    public static final int RoundedImageView_border_width = 2;
    public static final int RoundedImageView_corner_radius = 1;
    public static final int RoundedImageView_round_background = 4;
    /**
     * RoundedImageView mixes one framework attribute with four package attributes, for indexes
     * 0..4.
     */
    public static final int[] RoundedImageView = {android.R.attr.scaleType, R$attr.corner_radius, R$attr.border_width, R$attr.border_color, R$attr.round_background};
    public static final int constomTextView_image_height = 1;
    public static final int constomTextView_image_width = 0;
    /**
     * constomTextView is used by that exact name. image_width is at index 0 and image_height at
     * index 1.
     */
    public static final int[] constomTextView = {R$attr.image_width, R$attr.image_height};
}
