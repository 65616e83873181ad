package com.velvotec.s520watch;

public final class R {
}
