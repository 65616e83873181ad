package com.velvotec.s520watch;

/**
 * Holds the style and theme IDs, type byte 0x0C. For example, AppBaseTheme is 0x7F0C0000. Themes
 * are applied by these IDs, for instance in a Dialog constructor.
 */
public final class R$style {
    public static final int AppBaseTheme = 2131492864;
    public static final int AppTheme = 2131492865;
    public static final int MyDialog = 2131492867;
    public static final int custom_checkbox = 2131492866;
    public static final int myWeekMealDialogTheme = 2131492869;
    public static final int popwin_anim_style = 2131492868;
}
