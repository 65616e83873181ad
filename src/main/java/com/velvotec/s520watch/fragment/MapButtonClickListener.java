/*
 * Click dispatcher for the map screen's buttons, routing on the clicked view's id. Search and
 * location only show a toast when no current device is set. Temperature and walk show the pressed
 * icon, hide the control panel and post a screen opener to the handler; 100 ms later it swaps
 * fragments and restores the icon.
 */
package com.velvotec.s520watch.fragment;

import android.view.View;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.ToastUtil;

class MapButtonClickListener
    implements android.view.View.OnClickListener
{
final  MapFragment fragment;

 MapButtonClickListener(MapFragment mapfragment)
{
 fragment=mapfragment;
}

@Override
public void onClick(View view)
{
    switch (view.getId())
    {
    // These cases match views whose ids equal these drawable resource ids; the id is passed on to
    // openNumberEditor.
    case R.drawable.dad:
    case R.drawable.listen:
    case R.drawable.mum:
    case R.drawable.sos:
        MapFragment.openNumberEditor(fragment, view.getId());
        break;
    case R.id.imageButton_bluetooth:
        fragment.onBluetoothClick();
        break;
    case R.id.imageButton_search:
        if (ManbuConfig.CurDevice == null)
        {
            ToastUtil.show(fragment.activity, R.string.tips_no_device);
            break;
        }
        // Shows modeButtonTwo as pressed before the find request starts.
        MapFragment.pressFindButton(fragment, fragment.modeButtonTwo);
        fragment.onFindDeviceClick();
        break;
    case R.id.imageButton_tem:
        fragment.modeButtonThree.setBackgroundResource(R.drawable.tem_btn_1);
        fragment.controlPanel.setVisibility(View.INVISIBLE);
        fragment.handler.postDelayed(new TemperatureScreenOpener(this), 100L);
        break;
    case R.id.imageButton_walk:
        fragment.modeButtonFour.setBackgroundResource(R.drawable.walk_btn_1);
        fragment.controlPanel.setVisibility(View.INVISIBLE);
        fragment.handler.postDelayed(new InteractionScreenOpener(this), 100L);
        break;
    case R.id.imageButton_location:
        if (ManbuConfig.CurDevice == null)
        {
            ToastUtil.show(fragment.activity, R.string.tips_no_device);
            break;
        }
        fragment.onAddressQueryClick();
        break;
    case R.id.imageButton_recored:
        fragment.onRecordClick();
        break;
    default:
        break;
    }
}
}
