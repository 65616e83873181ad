/*
 * Callback that sets the control panel to INVISIBLE, keeping its layout space, unless the fragment
 * is hidden; it always returns true.
 */
package com.velvotec.s520watch.fragment;

import android.view.View;

 class HideControlPanelCallback   implements BaseFragment.ActionCallBack{
final MapFragment fragment;

HideControlPanelCallback(MapFragment mapfragment) {
    fragment=mapfragment;
}

@Override
public boolean onAction() {
if (!fragment.isHidden()) fragment.controlPanel.setVisibility(View.INVISIBLE);
return true;
}
}
