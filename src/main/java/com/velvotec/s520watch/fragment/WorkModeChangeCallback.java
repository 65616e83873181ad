/*
 * Callback whose onAction returns true in every case, whatever currentMode and
 * ManbuConfig.S520WORK_MODE hold.
 */
package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.config.ManbuConfig;

class WorkModeChangeCallback implements BaseFragment.ActionCallBack{
final MapFragment fragment;

WorkModeChangeCallback(MapFragment mapfragment) {
    fragment=mapfragment;
}

@Override
public boolean onAction() {
if (fragment.currentMode == MapFragment.MODE_DEFAULT && ManbuConfig.S520WORK_MODE != 1) {
int mode = ManbuConfig.S520WORK_MODE;
}
return true;
}
}
