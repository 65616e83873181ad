package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.view.SlideView;

/**
 * Holds the row's SlideView, stored as the row's tag so recycled views can be found again.
 */
class MessageCenterFragment$ViewHolder {
    SlideView slideView;
}
