package com.velvotec.s520watch;

/**
 * Holds the interpolator resource IDs, type byte 0x05. For example, accelerate_quint is
 * 0x7F050000.
 */
public final class R$interpolator {
    public static final int accelerate_quint = 2131034112;
    public static final int decelerate_cubic = 2131034113;
    public static final int decelerate_quint = 2131034114;
}
