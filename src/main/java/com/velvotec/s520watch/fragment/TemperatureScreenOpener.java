/*
 * Runnable that MapButtonClickListener posts 100 ms after the temperature button is pressed. It
 * puts a TemperatureFragment, marked as coming from MapFragment, into activity_container, adds the
 * change to the back stack and restores the button's unpressed tem_btn_0 background.
 */
package com.velvotec.s520watch.fragment;

import android.support.v4.app.FragmentTransaction;
import com.velvotec.s520watch.R;

class TemperatureScreenOpener implements Runnable{
final MapButtonClickListener owner;
TemperatureScreenOpener(MapButtonClickListener outer) {
owner=outer;
}

@Override
public void run() {
FragmentTransaction transaction = owner.fragment.activity.getSupportFragmentManager().beginTransaction();
TemperatureFragment temperatureFragment = new TemperatureFragment();
temperatureFragment.setComeFrom(MapFragment.class);
transaction.replace(com.velvotec.s520watch.R.id.activity_container, temperatureFragment);
transaction.addToBackStack(null);
transaction.commit();
owner.fragment.modeButtonThree.setBackgroundResource(R.drawable.tem_btn_0);
}
}
