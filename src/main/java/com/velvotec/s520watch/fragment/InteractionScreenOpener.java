/*
 * Runnable that MapButtonClickListener posts 100 ms after the walk button is pressed. It puts a
 * ParentChildrenInteractionFragment, marked as coming from MapFragment, into activity_container
 * and adds the change to the back stack, so Back returns to the map.
 */
package com.velvotec.s520watch.fragment;

import android.support.v4.app.FragmentTransaction;
import com.velvotec.s520watch.R;

class InteractionScreenOpener implements Runnable{
final MapButtonClickListener owner;
InteractionScreenOpener(MapButtonClickListener outer) {
owner=outer;
}

@Override
public void run() {
FragmentTransaction transaction = owner.fragment.activity.getSupportFragmentManager().beginTransaction();
ParentChildrenInteractionFragment interactionFragment = new ParentChildrenInteractionFragment();
interactionFragment.setComeFrom(MapFragment.class);
transaction.replace(com.velvotec.s520watch.R.id.activity_container, interactionFragment);
transaction.addToBackStack(null);
transaction.commit();
// Restores the unpressed background; the click had set it to walk_btn_1.
owner.fragment.modeButtonFour.setBackgroundResource(R.drawable.walk_btn_0);
}
}
