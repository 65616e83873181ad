package com.velvotec.s520watch.fragment;

import android.view.View;

import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.ToastUtil;

/**
 * One click handler for the map screen's buttons, chosen by view id.
 */
class MapFragment$2
    implements android.view.View.OnClickListener
{
final  MapFragment fragment;

 MapFragment$2(MapFragment mapfragment)
{
 fragment=mapfragment;
}

@Override
public void onClick(View view)
{
    switch (view.getId())
    {
    case 2130837566:
    case 2130837636:
    case 2130837668:
    case 2130837739:
        MapFragment.handleModeClick(fragment, view.getId());
        break;
    case 2131230815:
        fragment.onLocateClick();
        break;
    case 2131230816:
        // This action needs a current device. Without one, a toast is shown instead.
        if (ManbuConfig.CurDevice == null)
        {
            ToastUtil.show(fragment.activity, 2131427380);
            break;
        }
        MapFragment.selectModeButton(fragment, fragment.modeButtonTwo);
        fragment.onModeTwoSelected();
        break;
    case 2131230817:
        fragment.modeButtonThree.setBackgroundResource(2130837752);
        fragment.controlPanel.setVisibility(View.INVISIBLE);
        // The pressed background and the hidden panel are shown before the transaction, which is
        // posted 100 ms later.
        fragment.handler.postDelayed(new MapFragment$2$1(this), 100L);
        break;
    case 2131230818:
        fragment.modeButtonFour.setBackgroundResource(2130837776);
        fragment.controlPanel.setVisibility(View.INVISIBLE);
        fragment.handler.postDelayed(new MapFragment$2$2(this), 100L);
        break;
    case 2131230820:
        if (ManbuConfig.CurDevice == null)
        {
            ToastUtil.show(fragment.activity, 2131427380);
            break;
        }
        fragment.onListenClick();
        break;
    case 2131230822:
        fragment.onRecordClick();
        break;
    default:
        break;
    }
}
}
