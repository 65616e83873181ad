package com.velvotec.s520watch;

/**
 * Holds the dimension resource IDs, type byte 0x0A. For example, activity_horizontal_margin is
 * 2131361792, which is 0x7F0A0000, entry 0.
 */
public final class R$dimen {
    public static final int activity_device_name = 2131361795;
    public static final int activity_horizontal_margin = 2131361792;
    public static final int activity_name = 2131361794;
    public static final int activity_vertical_margin = 2131361793;
    /**
     * The number in a czb_textsize_ name is only part of the name. The field value is an ID, and
     * the real size comes from the resource lookup. The entries are not sorted by that number:
     * czb_textsize_12 is entry 5 and czb_textsize_10 is entry 6.
     */
    public static final int czb_textsize_10 = 2131361798;
    public static final int czb_textsize_11 = 2131361799;
    public static final int czb_textsize_12 = 2131361797;
    public static final int czb_textsize_13 = 2131361801;
    public static final int czb_textsize_14 = 2131361802;
    public static final int czb_textsize_15 = 2131361803;
    public static final int czb_textsize_16 = 2131361804;
    public static final int czb_textsize_18 = 2131361805;
    public static final int czb_textsize_20 = 2131361806;
    public static final int czb_textsize_25 = 2131361811;
    public static final int czb_textsize_26 = 2131361807;
    public static final int czb_textsize_30 = 2131361810;
    public static final int czb_textsize_35 = 2131361809;
    public static final int czb_textsize_40 = 2131361812;
    public static final int czb_textsize_46 = 2131361808;
    public static final int czb_textsize_9 = 2131361800;
    public static final int historyscore_tb = 2131361813;
    public static final int tab_name = 2131361796;
}
