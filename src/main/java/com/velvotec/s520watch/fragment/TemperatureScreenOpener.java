package com.velvotec.s520watch.fragment;

import android.support.v4.app.FragmentTransaction;
import com.velvotec.s520watch.R;

/**
 * Opens the temperature screen on top of the map and sets Back to return to MapFragment.
 */
class TemperatureScreenOpener implements Runnable{
final MapButtonClickListener owner;
TemperatureScreenOpener(MapButtonClickListener outer) {
owner=outer;
}

@Override
public void run() {
FragmentTransaction fragmenttransaction = owner.fragment.activity.getSupportFragmentManager().beginTransaction();
TemperatureFragment temperaturefragment = new TemperatureFragment();
temperaturefragment.setBackFragment(MapFragment.class);
fragmenttransaction.replace(com.velvotec.s520watch.R.id.activity_container, temperaturefragment);
// Adding the transaction to the back stack lets Back undo the replace.
fragmenttransaction.addToBackStack(null);
fragmenttransaction.commit();
// Resets the button background that was changed when the button was pressed.
owner.fragment.modeButtonThree.setBackgroundResource(R.drawable.tem_btn_0);
}
}
