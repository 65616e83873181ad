package com.velvotec.s520watch;

/**
 * Holds the menu resource IDs, type byte 0x0D. For example, add_watch is 0x7F0D0000. Use these
 * with MenuInflater.inflate.
 */
public final class R$menu {
    public static final int add_watch = 2131558400;
    public static final int device = 2131558401;
    public static final int scan_login = 2131558402;
    public static final int school_check = 2131558403;
    public static final int sliding = 2131558404;
    public static final int temple = 2131558405;
}
