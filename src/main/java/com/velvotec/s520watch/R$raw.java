package com.velvotec.s520watch;

/**
 * Holds the raw resource IDs, type byte 0x06. For example, beep is 0x7F060000. Raw files are read
 * as streams or passed to media players by this ID.
 */
public final class R$raw {
    public static final int beep = 2131099648;
    public static final int bluetooth_disconnected_alarm = 2131099649;
}
